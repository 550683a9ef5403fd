/*
 * Drives one log upload from start to finish. If the file at the request path already exists, it
 * goes straight to the BS2 phase on the inherited uploadBS2Request. Otherwise it asks LogManager
 * to collect and compress logs, by size for feedback or by time range otherwise, and waits for the
 * LogCompressListener callbacks. startUpload and uploadBS2WhenFileNotFound register this object as
 * compress listener before starting, and quitUpload, both callbacks and the 120-second timeout
 * remove it again. The mQuit flag and the timeout handle guard against late callbacks, and every
 * non-null upload result reaches mResponseResultListener after statistics and core reports are
 * sent.
 */
package com.yy.mobile.plugin.ycloud.logupload;

import android.os.Handler;
import android.os.SystemClock;

import com.yy.mobile.RxBus;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.plugin.main.events.ICameraClient_alertCameraUploadMsg_EventArgs;
import com.yy.mobile.plugin.ycloud.PluginBus;
import com.yy.mobile.plugin.ycloud.YcloudDateUtils;
import com.yy.mobile.plugin.ycloud.logupload.event.ILogUploadClient_onReceiveUpLoadUrl_EventArgs;
import com.yy.mobile.util.BasicFileUtils;
import com.yy.mobile.util.RxUtils;
import com.yy.mobile.util.YYSchedulers;
import com.yy.mobile.util.log.LogCompressListener;
import com.yy.mobile.util.log.LogManager;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;
import com.garvato.core.CoreFactory;
import com.garvato.core.alertmonitor.AlertEvent;
import com.garvato.core.logupload.ILogUploadCore;
import com.garvato.core.logupload.IUploadInfo;
import com.garvato.core.logupload.UploadRequestInfo;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class LogUploadRequest extends AbstractUploadBS2Request implements LogCompressListener {
    private static final String TAG = "LogUploadRequest";
    /**
     * Seconds the timer in startTimeOutCount waits for compression before treating it as failed;
     * 120 seconds is two minutes.
     */
    public static final int INTERVAL_SECOND = 120; //the max time that compress overall log.

    /**
     * elapsedRealtime taken just before collection starts; the timeout and onCompressFinished
     * subtract it to get compressTime in milliseconds.
     */
    private long mCompressStartTime = 0;

    /**
     * Set by initRequestUpload and dereferenced by uploadBS2, the timer and both compress
     * callbacks, so initRequestUpload must run before any of them.
     */
    public UploadRequestInfo mCurrentUploadInfo;
    /**
     * Set only by quitUpload; compress callbacks arriving later still unregister and cancel the
     * timer, but return before uploading.
     */
    private boolean mQuit = false;
    /**
     * Copied from the request info; a true value makes equals treat this request as distinct from
     * every other instance.
     */
    private boolean mIsFeedBack = false;

    /**
     * Only the start and end times are assigned in this class, by initRequestUpload; together they
     * are the equals and hashCode key, while the other public strings only appear in toString.
     */
    public String mUploadStartTime = "";
    public String mUploadEndTime = "";
    public String mUploadPath = "";
    public String mUploadSessionid = "";
    public String mUploadId = "";
    public String mUploadChunkIp = "";
    public String mUploadZone = "";
    public String mUploadHost = "";

    /**
     * Size argument passed to collectLogBySize for feedback uploads.
     */
    private final int mLogSize = 8;

    /**
     * Handle of the pending compression timeout; null when none is scheduled or after dispose.
     */
    private Disposable mLogCompressDisposable;

    private IUploadResponseResult mResponseResultListener;

    public LogUploadRequest(Handler workHandler) {
        super(workHandler);
    }

    /**
     * Copies every field of the request info into a fresh UploadBS2Info on uploadBS2Request,
     * replacing any previous one; size, compress time and file path start from the caller's values
     * and are overwritten by onCompressFinished when a new pack is built.
     */
    public void initRequestUpload(UploadRequestInfo info) {
        mCurrentUploadInfo = info;
        mUploadStartTime = mCurrentUploadInfo.mUploadStartTime;
        mUploadEndTime = mCurrentUploadInfo.mUploadEndTime;
        mIsFeedBack = mCurrentUploadInfo.mIsFeedBack;
        uploadBS2Request.mUploadInfo = new UploadBS2Info();
        uploadBS2Request.mUploadInfo.filename = info.mUploadName;
        uploadBS2Request.mUploadInfo.uploadid = info.mUploadId;
        uploadBS2Request.mUploadInfo.uploadStartTime = info.mUploadStartTime;
        uploadBS2Request.mUploadInfo.uploadEndTime = info.mUploadEndTime;
        uploadBS2Request.mUploadInfo.uploadFilePath = info.mUploadPath;
        uploadBS2Request.mUploadInfo.uploadSessionid = info.mUploadSessionid;
        uploadBS2Request.mUploadInfo.zone = info.mUploadZone;
        uploadBS2Request.mUploadInfo.isFeedBack = info.mIsFeedBack;
        uploadBS2Request.mUploadInfo.feedbackMsg = info.mFeedbackMsg;
        uploadBS2Request.mUploadInfo.contactInfo = info.mContactInfo;
        uploadBS2Request.mUploadInfo.imagePath = info.mImagePath;
        uploadBS2Request.mUploadInfo.appId = info.mAppId;
        uploadBS2Request.mUploadInfo.uploadCost = info.uploadCost;
        uploadBS2Request.mUploadInfo.uploadSumSize = info.filesize;
        uploadBS2Request.mUploadInfo.compressTime = info.compressTime;
        uploadBS2Request.mUploadInfo.uploadChunkHost = info.mUploadHost;
        uploadBS2Request.mUploadInfo.uploadChunkIp = info.mUploadChunkIp;
        uploadBS2Request.mUploadInfo.bucketname = info.mUploadBucketName;
        uploadBS2Request.mUploadInfo.contentType = info.mContentType;
        uploadBS2Request.mUploadInfo.uploadCurrentTime = info.uploadCurrentTime;

    }

    /**
     * Registers for compress callbacks before uploadBS2, so a collection started there is observed
     * by this request.
     */
    @Override
    public void startUpload() {
        LogManager.getInstance().setCompressListener(this);
        uploadBS2();
    }

    /**
     * Unregisters and sets mQuit before stopping the BS2 request, so a compress callback already
     * on its way returns early; dispose then cancels any pending timeout.
     */
    @Override
    public void quitUpload() {
        LogManager.getInstance().setCompressListener(null);
        mQuit = true;
        uploadBS2Request.quit();
        dispose();
    }

    public void setResponseResultListener(IUploadResponseResult responseResultListener) {
        mResponseResultListener = responseResultListener;
    }

    private void dispose() {
        MLog.info(TAG, "dispose mLogCompressDisposable");
        RxUtils.dispose(mLogCompressDisposable);
        mLogCompressDisposable = null;
    }

    /**
     * A file already at mUploadPath skips compression entirely; otherwise the time strings become
     * milliseconds, the clock and timeout start, and LogManager answers later through
     * onCompressFinished or onCompressError.
     */
    public void uploadBS2() {
        MLog.info(TAG, "anwei-uploadBS2() mCurrentUploadInfo = " + mCurrentUploadInfo);
        if (BasicFileUtils.isFileExisted(mCurrentUploadInfo.mUploadPath)) {
            //请求获取上传地址和sessionId
            initUploadInfo();
        } else {
            // The end time is only used by the time-based collection; the size-based feedback
            // collection needs only the start.
            long startMilliSecond = YcloudDateUtils.formatTimeOutPut(mCurrentUploadInfo.mUploadStartTime);
            long endMilliSecond = YcloudDateUtils.formatTimeOutPut(mCurrentUploadInfo.mUploadEndTime);
            MLog.info(TAG, "anwei-startUpload() mUploadStartTime = " + mCurrentUploadInfo.mUploadStartTime
                    + " mUploadEndTime = " + mCurrentUploadInfo.mUploadEndTime
                    + " mCurrentUploadInfo.mIsFeedBack = " + mCurrentUploadInfo.mIsFeedBack);
            // The start time and timer are set before collection begins, so even an early callback
            // finds them in place.
            mCompressStartTime = SystemClock.elapsedRealtime();
            startTimeOutCount();
            // Feedback collects mLogSize from the start time and also passes the image path; other
            // requests collect between start and end with the fixed argument 4.
            if (mCurrentUploadInfo.mIsFeedBack) {
                LogManager.getInstance().collectLogBySize(startMilliSecond, mLogSize, LoginUtil.getUid(), mCurrentUploadInfo.mImagePath);
            } else {
                LogManager.getInstance().collectLogByTime(startMilliSecond, endMilliSecond, 4, LoginUtil.getUid());
            }
        }
    }

    /**
     * Same steps as startUpload: re-register as compress listener, then uploadBS2, which collects
     * and compresses again when the file at mUploadPath is missing.
     */
    public void uploadBS2WhenFileNotFound() {
        LogManager.getInstance().setCompressListener(this);
        uploadBS2();
    }

    /**
     * Builds the callback uploadBS2Request reports outcomes through. FIFE uploads only post the
     * URL on PluginBus, while other types report to ILogUploadCore and the statistics and raise
     * feedback messages. A successful upload removes the local file, and a null result is ignored
     * entirely.
     */
    @Override
    public UploadBS2Request.UploadBS2RequestListener getUploadBS2RequestListener() {
        return new UploadBS2Request.UploadBS2RequestListener() {

            @Override
            public void onUploadStateResult(UploadResponseResult uploadResponseResult) {
                MLog.info(TAG, "anwei-onUploadStateResult result = " + uploadResponseResult + "mResponseResultListener = " + mResponseResultListener);
                if (uploadResponseResult != null) {
                    if (uploadResponseResult.success) {
//                        pack upload success
                        String uploadUrl = uploadResponseResult.uploadUrl;
                        if (uploadResponseResult.requestInfo.mUploadType == IUploadInfo.UploadType.FIFE) {
                            //如果是fife 上报上传日志地址回去
                            PluginBus.INSTANCE.get().post(new ILogUploadClient_onReceiveUpLoadUrl_EventArgs(uploadUrl));

                        } else {
                            // The collect-upload report with code "0" is sent only when a
                            // non-blank URL came back.
                            if (!BlankUtil.isBlank(uploadUrl)) {
                                CoreFactory.getCore(ILogUploadCore.class).doPMobLogCollectUploadReq(uploadResponseResult.sessionid, uploadUrl, "0");
                            }
                            long filesize = uploadResponseResult.uploadBS2Info.uploadSumSize;
                            int statusCode = 0;
                            // Feedback packs of 60 MB or more get status -15 even on success: 60 *
                            // 1024 * 1024 = 62,914,560 bytes, so a 70 MB feedback pack reports -15
                            // while a 70 MB non-feedback pack reports 0.
                            if (uploadResponseResult.uploadBS2Info.isFeedBack & filesize >= 60 * 1024 * 1024) {
                                statusCode = -15;
                            } else {
                                statusCode = 0;
                            }
                            LogUploadUtils.sendUploadStatisticContent(uploadResponseResult.uploadBS2Info.uploadSumSize
                                    , uploadResponseResult.uploadBS2Info.compressTime
                                    , uploadResponseResult.uploadBS2Info.uploadCost
                                    , uploadResponseResult.uploadBS2Info.uploadTimes
                                    , statusCode
                                    , uploadResponseResult.sessionid);
                            // Feedback uploads also show the server message to the user.
                            if (uploadResponseResult.uploadBS2Info.isFeedBack)
                                RxBus.getDefault().post(new ICameraClient_alertCameraUploadMsg_EventArgs(uploadResponseResult.message));
                        }
                        //删除已上传文件
                        if (BasicFileUtils.isFileExisted(uploadResponseResult.uploadBS2Info.uploadFilePath)) {
                            MLog.info(TAG, "remove uploadFilePath:%s", uploadResponseResult.uploadBS2Info.uploadFilePath);
                            BasicFileUtils.removeDir(uploadResponseResult.uploadBS2Info.uploadFilePath);
                        }
                    } else {
//                        pack upload failed
                        if (uploadResponseResult.requestInfo.mUploadType == IUploadInfo.UploadType.FIFE) {
                            // FIFE failures are signalled with the URL "-1" rather than with
                            // statistics.
                            PluginBus.INSTANCE.get().post(new ILogUploadClient_onReceiveUpLoadUrl_EventArgs("-1"));
                        } else {
                            LogUploadUtils.sendUploadStatisticContent(uploadResponseResult.uploadBS2Info.uploadSumSize
                                    , uploadResponseResult.uploadBS2Info.compressTime
                                    , uploadResponseResult.uploadBS2Info.uploadCost
                                    , uploadResponseResult.uploadBS2Info.uploadTimes
                                    , uploadResponseResult.errorCode
                                    , uploadResponseResult.sessionid);
                            // Statistics carry the upload's own error code, then the alert and
                            // user message are raised, then the core gets the same code with an
                            // empty URL.
                            handlerUploadError(uploadResponseResult.requestCode, uploadResponseResult.errorCode, uploadResponseResult.message, uploadResponseResult.uploadBS2Info);
                            CoreFactory.getCore(ILogUploadCore.class).doPMobLogCollectUploadReq(uploadResponseResult.uploadBS2Info.uploadSessionid, "", String.valueOf(uploadResponseResult.errorCode));
                        }
                    }
                    // Reached for both success and failure after all reporting, so the listener
                    // sees the result last.
                    if (mResponseResultListener != null) {
                        mResponseResultListener.uploadResponseResult(uploadResponseResult);
                    }
                }
            }
        };
    }

    /**
     * Reports a failed result to the listener when log compression does not succeed; the request
     * is marked given up (-6), so the queue drops it instead of restarting it.
     */
    private void handlerCompressError() {
        uploadBS2Request.mUploadInfo.uploadState = UploadBS2Request.STATE_FAILED;
        UploadResponseResult uploadResponseResult = new UploadResponseResult(false);
        if (mResponseResultListener != null) {
            mResponseResultListener.uploadResponseResult(uploadResponseResult);
        }
    }

    /**
     * Raises an UPLOAD_LOG_FAIL alert with the error code, prefixing the upload info to the
     * message when present; for feedback uploads the raw message is also shown to the user, and a
     * null uploadBS2Info only skips these extras.
     */
    private void handlerUploadError(int requestCode, int result, String message, UploadBS2Info uploadBS2Info) {
        String logmessage = message;
        if (uploadBS2Info != null) {
            logmessage = uploadBS2Info.toString() + ",message=" + message;
        }
        CoreFactory.getCore(ILogUploadCore.class)
                .addFuncAlertEvent(AlertEvent.AlertEventErrorType.UPLOAD_LOG_FAIL, result, logmessage);

        MLog.info(TAG, "anwei-handlerUploadError cerrorCode = " + result + " requestCode = " + requestCode + " message = " + message);
        if (uploadBS2Info != null && uploadBS2Info.isFeedBack) {
            RxBus.getDefault().post(new ICameraClient_alertCameraUploadMsg_EventArgs(message));
        }
    }

    /**
     * Schedules one 120-second timeout on the computation scheduler; dispose clears the field
     * first, so a restart cancels the earlier timer instead of leaving two running.
     */
    private void startTimeOutCount() {
        MLog.info(TAG, "startTimeOutCount mLogCompressDisposable:$%s", mLogCompressDisposable);
        dispose();
        if (mLogCompressDisposable == null) {
            // On firing, compression counts as failed with code -14: the listener is removed,
            // elapsed compress time is stored, feedback uploads go on to the BS2 phase anyway, and
            // others report statistics and fail through handlerCompressError.
            mLogCompressDisposable = YYSchedulers.computation.scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    MLog.info(TAG, "anwei-startUpload Collect log more than " + INTERVAL_SECOND + " seconds");
                    LogManager.getInstance().setCompressListener(null);
                    CoreFactory.getCore(ILogUploadCore.class).doPMobLogCollectUploadReq(mCurrentUploadInfo.mUploadSessionid, "", String.valueOf(-14));
                    uploadBS2Request.mUploadInfo.compressTime = SystemClock.elapsedRealtime() - mCompressStartTime;
                    if (mCurrentUploadInfo.mIsFeedBack) {
                        initUploadInfo();
                    } else {
                        LogUploadUtils.sendUploadStatisticContent(0, uploadBS2Request.mUploadInfo.compressTime, 0, 0, -14, mCurrentUploadInfo.mUploadSessionid);
                        uploadBS2Request.mUploadInfo.uploadState = UploadBS2Request.STATE_FAILED;
                        handlerCompressError();
                    }
                }
            }, INTERVAL_SECOND, TimeUnit.SECONDS);
        }
    }

    /**
     * Two requests match only when neither is feedback and both time strings are equal; for
     * example two non-feedback requests for the same start and end are equal, but the same pair
     * with one marked feedback is not.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LogUploadRequest request = (LogUploadRequest) o;
        return !(mIsFeedBack || request.mIsFeedBack)
                && mUploadStartTime.equals(request.mUploadStartTime)
                && mUploadEndTime.equals(request.mUploadEndTime);

    }

    /**
     * Uses only the two time strings, which keeps it consistent with equals, since equal requests
     * always share both.
     */
    @Override
    public int hashCode() {
        int result = mUploadStartTime.hashCode();
        result = 31 * result + mUploadEndTime.hashCode();
        return result;
    }

    /**
     * Unregisters and cancels the timeout, always reports errNo to statistics and the core, then
     * stops if quit; otherwise feedback uploads still go on to the BS2 phase and others fail
     * through handlerCompressError.
     */
    @Override
    public void onCompressError(int errNo) {
        LogManager.getInstance().setCompressListener(null);
        MLog.info(TAG, "anwei-onCompressError errNo = " + errNo + " mQuit = " + mQuit);
        dispose();
        LogUploadUtils.sendUploadStatisticContent(0, 0, 0, 0, errNo, mCurrentUploadInfo.mUploadSessionid);
        CoreFactory.getCore(ILogUploadCore.class).doPMobLogCollectUploadReq(mCurrentUploadInfo.mUploadSessionid, "", String.valueOf(errNo));
        if (mQuit)
            return;
        if (mCurrentUploadInfo.mIsFeedBack) {
            initUploadInfo();
        } else {
            handlerCompressError();
        }
    }

    /**
     * Unregisters and cancels the timeout first, so the timer cannot also fire after a result
     * arrived.
     */
    @Override
    public void onCompressFinished(String packPath) {
        LogManager.getInstance().setCompressListener(null);
        MLog.info(TAG, "anwei-onCompressFinished packPath = " + packPath + " mQuit = " + mQuit);
        dispose();
        if (mQuit)
            return;
        if (BasicFileUtils.isFileExisted(packPath)) {
            // Compress time, pack size in bytes, path and file name replace the values copied in
            // initRequestUpload before the BS2 phase starts.
            uploadBS2Request.mUploadInfo.compressTime = SystemClock.elapsedRealtime() - mCompressStartTime;
            uploadBS2Request.mUploadInfo.uploadSumSize = new File(packPath).length();
            MLog.info(TAG, "anwei-onCompressFinished uploadFileSize = " + uploadBS2Request.mUploadInfo.uploadSumSize);
            uploadBS2Request.mUploadInfo.uploadFilePath = packPath;
            uploadBS2Request.mUploadInfo.filename = BasicFileUtils.getFileName(packPath);
            initUploadInfo();
        } else {
            MLog.error(TAG, "anwei-startUpload() packPath non-existent");
            // A missing pack fails like a compress error, but without statistics or a core report.
            handlerCompressError();
        }
    }

    /**
     * Starts the BS2 phase by passing the current request info and this request to
     * uploadBS2Request; reached from a ready file, a finished pack, or a feedback request whose
     * compression failed or timed out.
     */
    public void initUploadInfo() {
        uploadBS2Request.initInfoAndUpload(mCurrentUploadInfo, this);
    }

    @Override
    public String toString() {
        return "LogUploadRequest{" +
                "mUploadInfo=" + uploadBS2Request.mUploadInfo +
                ", mQuit=" + mQuit +
                ", mUploadStartTime='" + mUploadStartTime + '\'' +
                ", mUploadEndTime='" + mUploadEndTime + '\'' +
                ", mUploadPath='" + mUploadPath + '\'' +
                ", mUploadSessionid='" + mUploadSessionid + '\'' +
                ", mUploadId='" + mUploadId + '\'' +
                ", mUploadChunkIp='" + mUploadChunkIp + '\'' +
                ", mUploadZone='" + mUploadZone + '\'' +
                ", mUploadHost='" + mUploadHost + '\'' +
                "} ";
    }
}
