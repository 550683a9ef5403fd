/*
 * Plain mutable carrier for the outcome of one upload request. Each constructor fills a different
 * subset of fields and leaves the rest at null, 0 or false. No constructor sets statusCode,
 * uploadBS2Info or requestInfo, so callers assign those directly after construction.
 */
package com.yy.mobile.plugin.ycloud.logupload;

import com.garvato.core.logupload.UploadRequestInfo;

public class UploadResponseResult {
    public int requestCode;
    public int statusCode;
    public int errorCode;
    public String message;
    public String token;
    public String sessionid;
    public boolean success;
    public String uploadUrl;
    public UploadBS2Info uploadBS2Info;
    public UploadRequestInfo requestInfo;

    /**
     * Error-style result: keeps the request type, error code and message. token, sessionid and
     * uploadUrl stay null.
     */
    public UploadResponseResult(int requestCode, int errorCode, String message, boolean success) {
        this.requestCode = requestCode;
        this.errorCode = errorCode;
        this.message = message;
        this.success = success;
    }

    /**
     * Token-style result; errorCode stays 0 and message stays null.
     */
    public UploadResponseResult(boolean success, int requestCode, String token) {
        this.success = success;
        this.requestCode = requestCode;
        this.token = token;
    }

    public UploadResponseResult(boolean success) {
        this.success = success;
    }

    /**
     * The uploadSession argument is stored in sessionid; note that success comes second here,
     * unlike the other constructors.
     */
    public UploadResponseResult(int requestCode, boolean success, String uploadUrl, String message, String uploadSession) {
        this.success = success;
        this.requestCode = requestCode;
        this.message = message;
        this.sessionid = uploadSession;
        this.uploadUrl = uploadUrl;
    }

    @Override
    public String toString() {
        return "UploadResponseResult{" +
                "requestCode=" + requestCode +
                ", statusCode=" + statusCode +
                ", errorCode=" + errorCode +
                ", message='" + message + '\'' +
                ", token='" + token + '\'' +
                ", sessionid='" + sessionid + '\'' +
                ", success=" + success +
                ", uploadUrl='" + uploadUrl + '\'' +
                ", uploadBS2Info=" + uploadBS2Info +
                ", requestInfo=" + requestInfo +
                '}';
    }
}
