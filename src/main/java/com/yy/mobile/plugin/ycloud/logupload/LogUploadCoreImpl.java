/*
 * Drives server-requested log uploads. Protocol replies arrive in onProtocolSuccess: a collect
 * notify is acknowledged and turned into an upload, a status reply lists time ranges to upload,
 * and nonzero results or timeouts become alert events. startUpload wraps each request and puts it
 * in a priority queue, starting it only if the queue was empty; the shared result listener drops
 * the finished entry from mUploadRequestList, saves that list to a file and advances the queue. On
 * a login with a new uid the saved list is read back and restarted, and a status request is sent.
 * A separate bus handler forwards a received upload URL to an HTTP endpoint and shows a toast.
 */
package com.yy.mobile.plugin.ycloud.logupload;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.RxBus;
import com.yy.mobile.file.FileRequest;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileRequestManager;
import com.yy.mobile.file.FileResponseErrorListener;
import com.yy.mobile.file.FileResponseListener;
import com.yy.mobile.file.data.DefaultFileDataParam;
import com.yy.mobile.file.data.FileDataParam;
import com.yy.mobile.file.data.FileGetRequest;
import com.yy.mobile.file.data.FilePutRequest;
import com.yy.mobile.file.data.FilePutResult;
import com.yy.mobile.http.DefaultRequestParam;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.RequestParam;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.plugin.main.events.IAuthClient_onLoginSucceed_EventArgs;
import com.yy.mobile.plugin.main.events.IConnectivityClient_onConnectivityChange_EventArgs;
import com.yy.mobile.plugin.main.events.ILogUploadClient_onRequestOtherInfoNotify_EventArgs;
import com.yy.mobile.plugin.ycloud.alertmonitor.AlertEventManager;
import com.yy.mobile.plugin.ycloud.logupload.event.ILogUploadClient_onLogCollectStatusResult_EventArgs;
import com.yy.mobile.plugin.ycloud.logupload.event.ILogUploadClient_onReceiveUpLoadUrl_EventArgs;
import com.yy.mobile.ui.widget.toast.Toast;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.SafeDispatchHandler;
import com.yy.mobile.util.YYSchedulers;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;
import com.yy.mobile.util.valid.BlankUtil;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreFactory;
import com.garvato.core.UriProvider;
import com.garvato.core.alertmonitor.AlertEvent;
import com.garvato.core.alertmonitor.FuncAlertEvent;
import com.garvato.core.alertmonitor.ProtocolAlertEvent;
import com.garvato.core.ent.DefaultEntRetryPolicy;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.EntTimeoutError;
import com.garvato.core.ent.ProtosMapper;
import com.garvato.core.ent.event.IEntClient_onError_EventArgs;
import com.garvato.core.ent.event.IEntClient_onReceive_EventArgs;
import com.garvato.core.ent.event.IEntClient_onSvcConnectChange_EventArgs;
import com.garvato.core.ent.protos.IEntProtocol;
import com.garvato.core.logupload.ILogUploadCore;
import com.garvato.core.logupload.UploadRequestInfo;
import com.garvato.core.utils.IConnectivityCore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the implementation of ILogUploadCore. Its shared state is mUploadRequestList, the
 * pending uploads that are also written to disk, and mCurrentUploadRequestQueue, the live
 * requests; startUpload and uploadResponseQueue are synchronized on this instance.
 */
@DartsRegister(dependent = ILogUploadCore.class)
public class LogUploadCoreImpl extends AbstractBaseCore implements ILogUploadCore {

    /**
     * Binds bus events, registers the protocol classes and registers this core with ProtosMapper
     * under the mobile user-info max type. mHandler and mAlertEventManager have no field
     * initializer, so the null checks create them here; the handler uses the main looper and is
     * passed to every LogUploadRequest.
     */
    public LogUploadCoreImpl() {
        onEventBind();
        LogUploadProtocol.registerProtocols();
        ProtosMapper.registerAbstractCore(LogUploadProtocol.MsgMaxType.MSG_MAX_MOBILE_USERINFO.longValue(), this);
        if (mHandler == null) {
            this.mHandler = new SafeDispatchHandler(Looper.getMainLooper());
        }
        if (mAlertEventManager == null) {
            mAlertEventManager = new AlertEventManager();
        }
    }

    @Override
    public void onProtocolSuccess(IEntClient_onReceive_EventArgs busEventArgs) {
        // Branches on the min type alone; a min type matching none of the four branches is
        // ignored.
        IEntProtocol protocol = busEventArgs.getProtocol();
        Uint32 minType = protocol.getMinType();
        if (minType.equals(LogUploadProtocol.PMobLogCollectNotify.sMinType)) {
            LogUploadProtocol.PMobLogCollectNotify rsp = (LogUploadProtocol.PMobLogCollectNotify) protocol;
            MLog.info(TAG, "anwei-onReceive:PMobLogCollectNotify: rsp = " + rsp.toString());
            // The notify carries its data in extendInfo; onLogCollectNotify needs the sessionid,
            // start and end keys there.
            onLogCollectNotify(rsp.extendInfo);
        } else if (minType.equals(LogUploadProtocol.PMobLogCollectStatusRsp.sMinType)) {
            LogUploadProtocol.PMobLogCollectStatusRsp rsp = (LogUploadProtocol.PMobLogCollectStatusRsp) protocol;
            MLog.info(TAG, "anwei-onReceive:PMobLogCollectStatusRsp: rsp = " + rsp.toString());
            // A nonzero result only adds an alert; the status result is still handed on to
            // onLogCollectStatusResult, which itself starts nothing unless the result is 0.
            addProtocolAbnormalAlertEventIfAbnormal(rsp.getMaxType().intValue(), rsp.getMinType().intValue(), rsp.result.intValue(), null);
            onLogCollectStatusResult(new ILogUploadClient_onLogCollectStatusResult_EventArgs(rsp.result.intValue(), rsp.content, rsp.extendInfo));
        } else if (minType.equals(LogUploadProtocol.PMobLogCollectUploadRsp.sMinType)) {
            LogUploadProtocol.PMobLogCollectUploadRsp rsp = (LogUploadProtocol.PMobLogCollectUploadRsp) protocol;
            MLog.info(TAG, "anwei-onReceive:PMobLogCollectUploadRsp: rsp = " + rsp.toString());
            // Upload and ack replies are only checked for a nonzero result and then dropped.
            addProtocolAbnormalAlertEventIfAbnormal(rsp.getMaxType().intValue(), rsp.getMinType().intValue(), rsp.result.intValue(), null);
        } else if (minType.equals(LogUploadProtocol.PMobLogCollectNotifyAckRsp.sMinType)) {
            LogUploadProtocol.PMobLogCollectNotifyAckRsp rsp = (LogUploadProtocol.PMobLogCollectNotifyAckRsp) protocol;
            MLog.info(TAG, "anwei-onReceive:PMobLogCollectNotifyAckRsp: rsp = " + rsp.toString());
            addProtocolAbnormalAlertEventIfAbnormal(rsp.getMaxType().intValue(), rsp.getMinType().intValue(), rsp.result.intValue(), null);
        }
    }

    @Override
    public void onProtocolError(IEntClient_onError_EventArgs busEventArgs) {
        IEntProtocol protocol = busEventArgs.getProtocol();
        EntError error = busEventArgs.getError();
        Uint32 minType = protocol.getMinType();
        // Errors are reported only for the three request types this class sends, and
        // addProtocolEntTimeoutAlertEvent further limits alerts to timeouts, so other EntError
        // kinds leave no trace.
        if (minType.equals(LogUploadProtocol.PMobLogCollectStatusReq.sMinType)) {
            addProtocolEntTimeoutAlertEvent(protocol.getMaxType().intValue(), protocol.getMinType().intValue(), error, null);
        } else if (minType.equals(LogUploadProtocol.PMobLogCollectUploadReq.sMinType)) {
            addProtocolEntTimeoutAlertEvent(protocol.getMaxType().intValue(), protocol.getMinType().intValue(), error, null);
        } else if (minType.equals(LogUploadProtocol.PMobLogCollectNotifyAckReq.sMinType)) {
            addProtocolEntTimeoutAlertEvent(protocol.getMaxType().intValue(), protocol.getMinType()
                    .intValue(), error, null);
        }
    }

    /**
     * Asks the server which log ranges to upload; the answer comes back as PMobLogCollectStatusRsp
     * in onProtocolSuccess. All three requests in this class use the same retry policy arguments.
     */
    public void doPMobLogCollectStatusReq() {
        LogUploadProtocol.PMobLogCollectStatusReq req = new LogUploadProtocol.PMobLogCollectStatusReq();

        CoreFactory.getEntCore().send(req, new DefaultEntRetryPolicy(5000, 2, 0.5f));
    }

    @Override
    public void doPMobLogCollectUploadReq(String sessionid, String url, String status) {
        MLog.info(TAG, "anwei-doPMobLogCollectUploadReq sessionid = " + sessionid + " url = " + url + " status = " + status);

        LogUploadProtocol.PMobLogCollectUploadReq req = new LogUploadProtocol.PMobLogCollectUploadReq();

        if (!BlankUtil.isBlank(url)) {
            req.logurl = url;
        }

        if (!BlankUtil.isBlank(sessionid)) {
            req.extendInfo.put("sessionid", sessionid);
        }
        if (!BlankUtil.isBlank(status)) {
            req.extendInfo.put("status", status);
        }

        if (MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "anwei-doPMobLogCollectUploadReq req = " + req);
        }

        CoreFactory.getEntCore().send(req, new DefaultEntRetryPolicy(5000, 2, 0.5f));
    }

    /**
     * Acknowledges a collect notify; within this class it is called only from onLogCollectNotify,
     * with a nonblank session id.
     */
    public void doPMobLogCollectNotifyAckReq(String sessionid) {
        LogUploadProtocol.PMobLogCollectNotifyAckReq req = new LogUploadProtocol.PMobLogCollectNotifyAckReq();
        req.sessionID = sessionid;

        CoreFactory.getEntCore().send(req, new DefaultEntRetryPolicy(5000, 2, 0.5f));
    }

    @Override
    public void addFuncAlertEvent(AlertEvent.AlertEventErrorType type, int code, String desc) {
        MLog.info(TAG, "anwei-addFuncAlertEvent code=" + code + ", desc=" + desc);
        FuncAlertEvent event = new FuncAlertEvent(FuncAlertEvent.UgcFunction.UPLOAD_LOG, type);
        String eventDesc = "Upload video error message:" + desc;
        event.addExtra("code", String.valueOf(code));
        event.setAlertEventDesc(eventDesc);
        mAlertEventManager.addAlertEvent(event);
    }

    /**
     * Makes no network request: it parses a fixed JSON literal into requestJsonInfo and posts it
     * on the default bus. getRequestOtherInfo returns null until this has run once; a
     * JSONException is logged and leaves the previous value in place.
     */
    public void requestLogSwitchFlag() {
        try {
            String response = "{\"code\":0,\"message\":\"\",\"data\":[{\"itemKey\":\"newlog\",\"switchs\":1},{\"itemKey\":\"perfmonitor\",\"switchs\":1},{\"itemKey\":\"advertisereport\",\"switchs\":1},{\"itemKey\":\"ulink\",\"switchs\":1},{\"itemKey\":\"DynamicLoadDataCollecter\",\"switchs\":0}]}";
            requestJsonInfo = new JSONObject(response);
            RxBus.getDefault().post(new ILogUploadClient_onRequestOtherInfoNotify_EventArgs(requestJsonInfo));
        } catch (JSONException e) {
            MLog.info(TAG, "anwei-requestLogSwitchFlag parse json error", e);
        }
    }

    public JSONObject getRequestOtherInfo() {
        return requestJsonInfo;
    }

    @Override
    public synchronized void startUpload(UploadRequestInfo requestInfo) {
        // A requestInfo that BlankUtil judges blank is logged and ignored.
        if (BlankUtil.isBlank(requestInfo)) {
            MLog.info(TAG, "anwei-startUpload requestInfo is null");
            return;
        }

        MLog.info(TAG, "anwei-startUpload requestInfo = " + requestInfo + " mCurrentUploadRequestQueue.size()= " + mCurrentUploadRequestQueue.size());
        LogUploadRequest request = new LogUploadRequest(mHandler);
        if (requestInfo.mIsFeedBack) {
            request.setPriority(IUploadBS2Request.Priority.HIGH);
        }
        request.setSequence(getSequenceNumber());
        request.initRequestUpload(requestInfo);
        request.setResponseResultListener(uploadResponseResult);
        // The empty check comes before the offer, the start after it, so a result that comes back
        // at once finds the request at the head.
        boolean start = mCurrentUploadRequestQueue.isEmpty();

        // An equal request already in the queue is not offered a second time.
        if (!mCurrentUploadRequestQueue.contains(request)) {
            mCurrentUploadRequestQueue.offer(request);
        }
        // Only a request entering an empty queue is started here; later ones wait until
        // uploadResponseQueue reaches them. Example: with one upload running, a second call queues
        // its request and returns without starting it.
        if (start) {
            request.startUpload();
        }
        MLog.info(TAG, "anwei-startUpload mCurrentUploadRequestQueue.size()= " + mCurrentUploadRequestQueue.size());
    }

    /**
     * incrementAndGet returns 1 on the first call and a new value on each later call, even across
     * threads.
     */
    public int getSequenceNumber() {
        return mSequenceGenerator.incrementAndGet();
    }

    /**
     * Asks every queued request to quit and empties the queue. Persisted uploads
     * that are not feedback are added to mUploadRequestList, and that list is then written to disk
     * so resumeUpload can restart them. The list is saved even when the queue is empty.
     */
    public void cancelUpload() {
        MLog.info(TAG, "anwei-cancelUpload mCurrentUploadRequestQueue size = " + mCurrentUploadRequestQueue.size());
        if (!mCurrentUploadRequestQueue.isEmpty()) {
            Iterator<IUploadBS2Request> iterator = mCurrentUploadRequestQueue.iterator();
            while (iterator.hasNext()) {
                IUploadBS2Request ubr = iterator.next();
                if (ubr != null) {
                    ubr.quitUpload();
                    // The cast holds for every entry startUpload adds, since it only offers
                    // LogUploadRequest objects.
                    UploadBS2Info requestInfo = ((LogUploadRequest) ubr).uploadBS2Request.mUploadInfo;
                    if (MLog.isLogLevelAboveDebug()) {
                        MLog.debug(TAG, "anwei-cancelUpload() requestInfo = " + requestInfo);
                    }
                    // Requests whose info is missing or not marked persisted are quit and then
                    // forgotten, as are feedback uploads.
                    if (requestInfo != null && ((LogUploadRequest) ubr).uploadBS2Request != null && ((LogUploadRequest) ubr).uploadBS2Request.mRequestInfo != null && ((LogUploadRequest) ubr).uploadBS2Request.mRequestInfo.mIsPersisted) {
                        if (!requestInfo.isFeedBack) {
                            if (!mUploadRequestList.contains(requestInfo)) {
                                mUploadRequestList.add(requestInfo);
                            }
                        }
                    }
                }
            }
            // The queue is emptied without starting any other request, unlike the advance done in
            // uploadResponseQueue.
            mCurrentUploadRequestQueue.clear();
        }

        saveCurrentLogUploadInfo();

    }

    /**
     * The load is asynchronous, and its callback starts every entry in mUploadRequestList, not
     * only the ones just read.
     */
    public void resumeUpload() {
        getUploadRequestListInfo();
    }

    @BusEvent
    public void onConnectivityChange(IConnectivityClient_onConnectivityChange_EventArgs busEventArgs) {
        // 网络切换的时候就强制下同步
        IConnectivityCore.ConnectivityState previousState = busEventArgs.getPreviousState();
        IConnectivityCore.ConnectivityState currentState = busEventArgs.getCurrentState();
        if (MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "anwei-LogUploadCoreImpl onConnectivityChange previousState=" + previousState + ",currentState=" + currentState);
        }
        // Only a real change to a state other than NetworkUnavailable sets the flag; a repeat of
        // the same state or a move offline leaves it as it was.
        if (previousState != currentState && currentState != IConnectivityCore.ConnectivityState.NetworkUnavailable) { //不是断网状态
            forceSyncServer = true;
        }
    }

    @BusEvent
    public void onSvcConnectChange(IEntClient_onSvcConnectChange_EventArgs busEventArgs) {
        busEventArgs.getState();
    }

    @BusEvent
    public void onLoginSucceed(IAuthClient_onLoginSucceed_EventArgs busEventArgs) {
        long uid = busEventArgs.getUid();

        // Work runs only when the uid differs from the last one seen, so a repeat login for the
        // same user does nothing, and so does a uid of 0 before any login. Example: a first login
        // with uid 42 stores 42, loads the saved list and sends the status request; another
        // onLoginSucceed with 42 returns at once.
        if (uid != userId) {
            userId = uid;
            MLog.info(TAG, "anwei-onLoginSucceed, LogUploadCoreImpl userId = " + uid);

            getUploadRequestListInfo();

            doPMobLogCollectStatusReq();
        }
    }

    public void addProtocolEntTimeoutAlertEvent(int maxType, int minType, EntError error, String description) {
        // Only an EntTimeoutError produces an alert, of type PROTOCOL_NOT_ACK; every caller in
        // this class passes a null description.
        if (error instanceof EntTimeoutError) {
            MLog.info(TAG, "anwei-LogUploadCoreImpl addProtocolEntTimeoutAlertEvent maxType=" + maxType + ", minType=" + minType + ",error=" + error + ",desc=" + description);
            ProtocolAlertEvent event = new ProtocolAlertEvent(maxType, minType, AlertEvent.AlertEventErrorType.PROTOCOL_NOT_ACK);
            event.setAlertEventDesc(description);
            mAlertEventManager.addAlertEvent(event);//添加ACK错误
        }
    }

    public void addProtocolAbnormalAlertEventIfAbnormal(int maxType, int minType, int result, String description) {
        // A result of 0 adds nothing. The description is built from the code and the given text;
        // callers here pass null, so result 3 gives "result:3,null".
        if (result != 0) {
            MLog.info(TAG, "anwei-LogUploadCoreImpl addProtocolAbnormalAlertEventIfAbnormal maxType=" + maxType + ", minType=" + minType + ",result=" + result + ",desc=" + description);
            ProtocolAlertEvent event = new ProtocolAlertEvent(maxType, minType, AlertEvent.AlertEventErrorType.PROTOCOL_RESULT_ABNORMAL);
            event.setAlertEventDesc("result:" + String.valueOf(result) + "," + description);
            mAlertEventManager.addAlertEvent(event);//添加协议错误
        }
    }

    /**
     * Sends the ack first when a nonblank sessionid is present, then schedules an upload only if
     * start and end both exist and a session id was found. Example: {sessionid=s1, start=a, end=b}
     * acks s1 and queues a to b; {start=a, end=b} without sessionid sends nothing and logs an
     * error.
     */
    public void onLogCollectNotify(Map<String, String> extendInfo) {
        MLog.info(TAG, "anwei-onLogCollectNotify extendInfo = " + extendInfo);
        String sessionId = "";

        if (extendInfo.containsKey("sessionid") && !BlankUtil.isBlank(extendInfo.get("sessionid"))) {
            //反馈ack
            sessionId = extendInfo.get("sessionid");
            doPMobLogCollectNotifyAckReq(sessionId);

        }

        if (!extendInfo.isEmpty() && extendInfo.containsKey("start") && extendInfo.containsKey("end")) {
            String notifyStartTime = extendInfo.get("start");
            String notifyEndTime = extendInfo.get("end");

            if (BlankUtil.isBlank(sessionId)) {
                MLog.error(TAG, "anwei-onLogCollectNotify formatTimeOutPut wrong");
            } else {
                Map<String, String> notifyMap = new HashMap<String, String>();
                notifyMap.put("start", notifyStartTime);
                notifyMap.put("end", notifyEndTime);
                notifyMap.put("sessionid", sessionId);

                UploadBS2Info info = new UploadBS2Info(notifyStartTime, notifyEndTime);

                // The range is skipped if mUploadRequestList already holds an entry equal to one
                // built from just start and end.
                if (!mUploadRequestList.contains(info)) {
                    final UploadRequestInfo uploadRequestInfo = new UploadRequestInfo(notifyStartTime, notifyEndTime, sessionId);
                    uploadRequestInfo.mContentType = "application/zip";
                    // startUpload runs on a task executor thread rather than the caller's, and
                    // takes the instance lock there.
                    YYTaskExecutor.execute(new Runnable() {

                        @Override
                        public void run() {
                            startUpload(uploadRequestInfo);
                        }
                    });
                }
            }

        } else {
            MLog.error(TAG, "anwei-onLogCollectNotify extendInfo format wrong");
        }
    }

    /**
     * A nonzero result or a blank content list starts nothing. Each non-empty map is read for
     * start, end and sessionid; a missing key gives null, which goes into the request as it is.
     */
    public void onLogCollectStatusResult(ILogUploadClient_onLogCollectStatusResult_EventArgs
                                                 busEventArgs) {
        int result = busEventArgs.getResult();
        List<Map<String, String>> content = busEventArgs.getContent();
        Map<String, String> extendInfo = busEventArgs.getExtendInfo();
        MLog.info(TAG, "anwei-onLogCollectStatusResult result = " + result + " content = " + content + " extendInfo = " + extendInfo);

        if (result == 0) {
            if (!BlankUtil.isBlank(content)) {
                for (Map<String, String> map : content) {
                    if (!map.isEmpty()) {
                        String notifyStartTime = map.get("start");
                        String notifyEndTime = map.get("end");
                        String notifySessionId = map.get("sessionid");

                        UploadBS2Info info = new UploadBS2Info(notifyStartTime, notifyEndTime);

                        if (!mUploadRequestList.contains(info)) {
                            final UploadRequestInfo uploadRequestInfo = new UploadRequestInfo(notifyStartTime, notifyEndTime, notifySessionId);
                            uploadRequestInfo.mContentType = "application/zip";
                            // Each range gets its own executor task, so several ranges can reach
                            // startUpload from different threads; its lock makes them queue one at
                            // a time.
                            YYTaskExecutor.execute(new Runnable() {

                                @Override
                                public void run() {
                                    startUpload(uploadRequestInfo);
                                }
                            });
                        }
                    }

                }
            }
        }
    }

    /**
     * Serializes the whole mUploadRequestList to JSON and submits a write through config; the
     * write finishes later and its outcome is only logged. Any Throwable while building or
     * submitting is logged and swallowed, so callers never see a failure. The bytes use the
     * platform default charset, the same one new String(response) uses when the file is read back.
     */
    public void saveCurrentLogUploadInfo() {
        FileRequest fileRequest = null;
        try {
            fileRequest = new FilePutRequest(getContext(), config, JsonParser.toJson(mUploadRequestList).getBytes());
            fileRequest.setSuccessListener(new FileResponseListener<FilePutResult>() {
                @Override
                public void onResponse(FilePutResult response) {
                    MLog.info(TAG, "anwei-saveCurrentLogUploadInfo File data put %s", response);
                }
            });
            fileRequest.setErrorListener(new FileResponseErrorListener() {
                @Override
                public void onErrorResponse(FileRequestException error) {
                    MLog.error(TAG, "anwei-saveCurrentLogUploadInfo File data put error." + error);
                }
            });
            FileRequestManager.instance().submitFileRequest(fileRequest);
        } catch (Throwable e) {
            MLog.error(TAG, "anwei-saveCurrentLogUploadInfo File not found exception occurs, e = " + e);
        }
    }

    /**
     * Reads the saved JSON asynchronously through the same config that saveCurrentLogUploadInfo
     * writes. An error response or a failure to build the request is only logged, and nothing is
     * started.
     */
    public void getUploadRequestListInfo() {
        if (config != null) {
            MLog.info(TAG, "getUploadRequestListInfo getDataDir:%s getDataKey:%s ", config.getDataDir(), config.getDataKey());
        }
        FileRequest fileRequest = null;
        try {
            fileRequest = new FileGetRequest(getContext(), config);
            fileRequest.setSuccessListener(new FileResponseListener<byte[]>() {
                @Override
                public void onResponse(byte[] response) {
                    String responseStr = new String(response);
                    if (!MLog.isLogLevelAboveVerbose()) {
                        MLog.verbose(TAG, "anwei-getUploadRequestListInfo File data get %s", responseStr);
                    }
                    List<UploadBS2Info> uploadPathList = null;
                    try {
                        // Parsed entries not yet in mUploadRequestList are appended; duplicates
                        // are removed from the parsed list only, so the pending list never gains
                        // the same entry twice from this load.
                        uploadPathList = JsonParser.parseJsonList(responseStr, UploadBS2Info.class);
                        if (!BlankUtil.isBlank(uploadPathList)) {
                            Iterator<UploadBS2Info> iterator = uploadPathList.iterator();
                            while (iterator.hasNext()) {
                                UploadBS2Info requestInfo = iterator.next();
                                if (!mUploadRequestList.contains(requestInfo)) {
                                    if (MLog.isLogLevelAboveDebug()) {
                                        MLog.debug(TAG, "anwei-getUploadRequestListInfo requestInfo = " + requestInfo);
                                    }
                                    mUploadRequestList.add(requestInfo);
                                } else {
                                    iterator.remove();
                                }
                            }
                        }
                    } catch (Throwable e) {
                        MLog.error(TAG, "anwei-getUploadLogPathInfo FileGetRequest JsonParser.parseJsonList Exception ", e);
                    }
                    if (!BlankUtil.isBlank(mUploadRequestList)) {
                        Iterator<UploadBS2Info> infoIterator = mUploadRequestList.iterator();
                        while (infoIterator.hasNext()) {
                            UploadBS2Info info = infoIterator.next();
                            if (info != null) {
                                // The request is rebuilt from every stored field, not just the
                                // time range, unlike the requests built from notify and status
                                // replies.
                                final UploadRequestInfo uploadRequestInfo =
                                        new UploadRequestInfo(info.uploadFilePath, info.uploadid, info.host, info.zone,
                                                info.uploadChunkIp, info.uploadSessionid, info.uploadStartTime, info.uploadEndTime,
                                                info.isFeedBack, info.feedbackMsg, info.contactInfo, info.appId, info.uploadCost, info.uploadTimes,
                                                info.compressTime, info.uploadSumSize, info.uploadCurrentTime);
                                uploadRequestInfo.mContentType = "application/zip";
                                startUpload(uploadRequestInfo);
                            }
                        }
                    }
                }
            });
            fileRequest.setErrorListener(new FileResponseErrorListener() {
                @Override
                public void onErrorResponse(FileRequestException error) {
                    MLog.error(TAG, "anwei-getUploadLogPathInfo File data get error.", error);
                }
            });
            FileRequestManager.instance().submitFileRequest(fileRequest);
        } catch (Throwable e) {
            MLog.error(TAG, "anwei-getUploadLogPathInfo FileGetRequest-Exception", e);
        }
    }

    /**
     * The finished entry leaves the pending list before the queue advances, and the list is saved
     * again, so the next login does not upload it once more.
     */
    IUploadResponseResult uploadResponseResult = new IUploadResponseResult() {
        @Override
        public void uploadResponseResult(UploadResponseResult responseResult) {
            // On an empty list the removal and the save are skipped, but the queue still advances.
            if (!BlankUtil.isBlank(mUploadRequestList)) {
                mUploadRequestList.remove(responseResult.uploadBS2Info);
                saveCurrentLogUploadInfo();
            }
            uploadResponseHandle(responseResult);
        }
    };

    private void uploadResponseHandle(UploadResponseResult responseResult) {
        MLog.info(TAG, "anwei-uploadResponseHandle mCurrentUploadRequestQueue.size() = " + mCurrentUploadRequestQueue.size());

        uploadResponseQueue();
    }

    /**
     * Takes finished heads off the queue until it finds one that is neither done nor failed, and
     * starts that one. Example: a queue of [A done, B failed, C waiting] takes A, recurses, takes
     * B, recurses, then starts C. An empty queue or a null head ends the chain.
     */
    private synchronized void uploadResponseQueue() {
        MLog.info(TAG, "anwei-uploadResponseQueue mCurrentUploadRequestQueue.size() = " + mCurrentUploadRequestQueue.size());
        if (!mCurrentUploadRequestQueue.isEmpty()) {
            try {
                IUploadBS2Request requestUpload = mCurrentUploadRequestQueue.peek();
                if (requestUpload != null) {
                    UploadBS2Info uploadInfo = ((LogUploadRequest) requestUpload).uploadBS2Request.mUploadInfo;
                    if (!BlankUtil.isBlank(uploadInfo) && (UploadBS2Request.STATE_DONE == uploadInfo.uploadState || UploadBS2Request.STATE_FAILED == uploadInfo.uploadState)) {
                        mCurrentUploadRequestQueue.take();
                        uploadResponseQueue();
                    } else {
                        requestUpload.startUpload();
                    }
                }
                MLog.info(TAG, "anwei-uploadResponseHandle mCurrentUploadRequestQueue.size() = " + mCurrentUploadRequestQueue.size());
            } catch (InterruptedException e) {
                // An interrupt during take stops the advance; the rest of the queue waits for the
                // next result callback.
                MLog.error(TAG, "anwei-uploadResponseResult InterruptedException e = " + e);
            }
        }
    }

    private EventBinder mEventBinder;

    @Override
    public void onEventBind() {
        super.onEventBind();

        if (mEventBinder == null) {
            mEventBinder = new LogUploadCoreImpl$$EventBinder();
        }
        mEventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        super.onEventUnBind();

        if (mEventBinder != null) {
            mEventBinder.unBindEvent();
        }

    }

    private static final String TAG = "LogUploadCoreImpl";

    /**
     * Static, so it is shared by every instance; only onConnectivityChange sets it.
     */
    private static boolean forceSyncServer = false;
    /**
     * Last uid handled by onLoginSucceed; it stays 0 until a login with a nonzero uid.
     */
    private long userId = 0;
    private Handler mHandler;
    private AtomicInteger mSequenceGenerator = new AtomicInteger();
    /**
     * Pending uploads that are written to disk: cancelUpload and getUploadRequestListInfo add
     * entries, the result listener removes them, and notify and status handling skip ranges
     * already listed here.
     */
    private List<UploadBS2Info> mUploadRequestList = new ArrayList<UploadBS2Info>();
    /**
     * Holds the live requests in the order LogUploadRequest's comparison gives; 32 is only the
     * initial capacity, and the queue grows past it.
     */
    private final PriorityBlockingQueue<IUploadBS2Request> mCurrentUploadRequestQueue =
            new PriorityBlockingQueue<IUploadBS2Request>(
                    32);

    private JSONObject requestJsonInfo;
    /**
     * Resolves to the data dir "garvato/fd" with key "LocalLogUploadInfo". Save and load both go
     * through this one config.
     */
    private FileDataParam config = new DefaultFileDataParam("garvato" + File.separator + "fd", "LocalLogUploadInfo");

    private AlertEventManager mAlertEventManager;

    @BusEvent(busType = 1, busName = "plugin_ycloud")
    public void onReceiveUpLoadUrl(ILogUploadClient_onReceiveUpLoadUrl_EventArgs uploadArgs) {
        String url = uploadArgs.getUrl();
        if (!FP.empty(url) && !url.equals("-1")) {
            ResponseListener<String> mResponseSuccessListener = new ResponseListener<String>() {
                @Override
                public void onResponse(final String response) {
                    YYSchedulers.computation.scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                com.google.gson.JsonParser parser = new com.google.gson.JsonParser();
                                JsonObject res = parser.parse(response).getAsJsonObject();
                                // A reply without a "result" field, or one that is not a JSON
                                // object, throws here and is sent to onUpLoadUrlError through the
                                // catch.
                                int result = res.getAsJsonPrimitive("result").getAsInt();
                                if (result == 0) {
                                    Toast.makeText(getContext(), "上传文件成功", 1).show();
                                } else {
                                    onUpLoadUrlError("onReceiveUpLoadUrl onResponse failed");
                                }
                            } catch (Throwable ex) {
                                onUpLoadUrlError(ex.toString());
                            }
                        }
                    });
                }

            };

            ResponseErrorListener mResponseErrorListener = new ResponseErrorListener() {
                @Override
                public void onErrorResponse(RequestError error) {
                    onUpLoadUrlError(error.toString());
                }
            };

            String mUrl = UriProvider.PERFORMANCE_TEST_UPLOAD_URL;
            RequestParam params = new DefaultRequestParam();
            params.put("url", url);
            MLog.info(TAG, url);
            RequestManager.instance().submitStringQueryRequest(mUrl, params, mResponseSuccessListener, mResponseErrorListener, true);
        } else {
            Toast.makeText(getContext(), "上传文件失败", 1).show();
        }
    }

    /**
     * Shows a fixed failure toast and logs err; it is the shared path for HTTP errors, nonzero
     * results and unreadable replies.
     */
    private void onUpLoadUrlError(String err) {
        Toast.makeText(getContext(), "上传返回URL失败", 1).show();
        MLog.error(TAG, "onReceiveUpLoadUrl Error = " + err);
    }
}
