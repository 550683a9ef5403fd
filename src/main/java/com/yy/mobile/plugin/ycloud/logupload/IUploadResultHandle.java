package com.yy.mobile.plugin.ycloud.logupload;

public interface IUploadResultHandle {

    /**
     * Retries a failed step, or gives up on it once its retries are used.
     */
    void errorHandleStrategy(int requestCode, int errorCode, String message, boolean success, String methodName, Runnable retryRunnable);

    /**
     * Delivers the final result of an upload.
     */
    void handleUploadResult(UploadResponseResult result);
}
