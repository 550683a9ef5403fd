package com.yy.mobile.plugin.ycloud.logupload;

/**
 * Receiver of an upload's final result (see UploadBS2Request.UploadBS2RequestListener).
 */
public interface IUploadHandle {
}
