package com.yy.mobile.plugin.ycloud.logupload;

public interface IUploadResponseResult {

    /**
     * Called once when an upload request has ended, successfully or not.
     */
    void uploadResponseResult(UploadResponseResult responseResult);
}
