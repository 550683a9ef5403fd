/*
 * Immutable holder for the single URL carried by a received-upload-URL event.
 */
package com.yy.mobile.plugin.ycloud.logupload.event;

public final class ILogUploadClient_onReceiveUpLoadUrl_EventArgs {
    private final String mUrl;

    public ILogUploadClient_onReceiveUpLoadUrl_EventArgs(String url) {
        this.mUrl = url;
    }
    public String getUrl() { return mUrl; }
}
