/*
 * Decides what happens after an upload request fails and forwards upload results to a listener.
 * errorHandleStrategy counts failures per method name; a method is retried up to five times, each
 * retry scheduled six seconds later on the computation scheduler. Once the retries are used up, it
 * reports a network error, asks the listener to fetch a new upload id, or reports the original
 * error. handleUploadResult posts each result onto the given Handler. The retry counts are not
 * reset in this class; getRetryCounts exposes the live map so callers can clear it.
 */
package com.yy.mobile.plugin.ycloud.logupload;

import android.os.Handler;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.YYSchedulers;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class UploadResultHandle implements IUploadResultHandle {
    private static final String TAG = "UploadResultHandle";
    /**
     * Keyed by methodName; entries stay until a caller removes them through getRetryCounts. A
     * plain HashMap, with no synchronization here.
     */
    private Map<String, Integer> mRetryCounts = new HashMap<>();
    private static final int RETRY_TIMES = 5;
    private static final int RETRY_INTERVALS = 6000;
    private OnUploadResultListener mUploadListener;
    private Handler mHandler;
    private IUploadHandle uploadHandle;

    public UploadResultHandle(Handler handler) {
        this.mHandler = handler;
    }

    public void setUploadListener(OnUploadResultListener listener) {
        mUploadListener = listener;
    }

    public void setUploadHandle(IUploadHandle uploadHandle) {
        this.uploadHandle = uploadHandle;
    }

    public Map<String, Integer> getRetryCounts() {
        return mRetryCounts;
    }

    /**
     * 对不同的错误码做出不同的处理操作
     * @param requestCode 请求类型对应的值
     * @param errorCode 错误码
     * @param message 错误信息
     * @param success 是否成功
     * @param methodName 当前请求的方法名
     * @param retryRunable 重试请求
     */
    @Override
    public void errorHandleStrategy(int requestCode, int errorCode, String message, boolean success, String methodName, Runnable retryRunable) {
        // A missing key counts as 0. Trace: the first failure reads 0, stores 1 and schedules a
        // retry; the fifth reads 4 and stores 5; the sixth reads 5, fails the check below and
        // takes the else branch. That gives exactly five retries.
        Integer val = mRetryCounts.get(methodName) == null ? 0 : mRetryCounts.get(methodName);
        MLog.info(TAG, "reTryTimes:%s requestCode:%s message:%s methodName:%s", val, requestCode, message, methodName);
        if (val < RETRY_TIMES) {
            val += 1;
            mRetryCounts.put(methodName, val);
            /**
             * 每6秒重试一次
             */
            YYSchedulers.computation.scheduleDirect(retryRunable, RETRY_INTERVALS, TimeUnit.MILLISECONDS);
        } else {
            // Without network, the listener gets -12 instead of the real errorCode, and the
            // upload-id refetch below is skipped. mUploadListener must already be set, or this
            // call throws.
            if (!NetworkUtils.isNetworkStrictlyAvailable(BasicConfig.getInstance().getAppContext())) {
                mUploadListener.onError(requestCode, -12, message, success);
                return;
            }
            /**
             * 请求码12返回400或507、请求码10返回400时，重新获取uploadId
             */
            if ((requestCode == UploadBS2Request.REQUEST_CHUNK && (errorCode == 400 || errorCode == 507))) {
                mUploadListener.gettingUploadid();
            } else if ((requestCode == UploadBS2Request.REQUEST_PART_NUMBER && errorCode == 400)) {
                mUploadListener.gettingUploadid();
            } else {
                // Any other pair of request and error code passes the original errorCode through
                // unchanged.
                mUploadListener.onError(requestCode, errorCode, message, success);
            }
        }
    }

    /**
     * 上传回调监听(上传状态码，异常等操作)
     * @param result 上传响应结果
     */
    @Override
    public void handleUploadResult(final UploadResponseResult result) {
        // When no upload handle is set, the result is dropped silently. Otherwise it is delivered
        // on the Handler's thread. The cast requires the handle to be an
        // UploadBS2Request.UploadBS2RequestListener, or the posted task throws ClassCastException.
        if (uploadHandle != null)
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ((UploadBS2Request.UploadBS2RequestListener) uploadHandle).onUploadStateResult(result);
                }
            });
    }

    public interface OnUploadResultListener {
        /**
         * 当获取uuid chunk等操作错误时回调
         * @param requestType 请求类型
         * @param errorCode 错误码
         * @param message 错误信息
         * @param success 是否成功
         */
        void onError(int requestType, int errorCode, String message, boolean success);


        /**
         * 获取Uuid回调
         */
        void gettingUploadid();
    }
}
