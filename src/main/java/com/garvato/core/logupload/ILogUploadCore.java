package com.garvato.core.logupload;

import com.garvato.core.alertmonitor.AlertEvent;

public interface ILogUploadCore {

    void startUpload(UploadRequestInfo requestInfo);

    /**
     * Reports the uploaded pack's url (or an empty url and an error status) for a server session.
     */
    void doPMobLogCollectUploadReq(String sessionid, String url, String status);

    void addFuncAlertEvent(AlertEvent.AlertEventErrorType type, int code, String desc);
}
