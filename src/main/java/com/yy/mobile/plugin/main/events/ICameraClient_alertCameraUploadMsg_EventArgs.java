package com.yy.mobile.plugin.main.events;

/**
 * A message about a log upload to show to the user.
 */
public final class ICameraClient_alertCameraUploadMsg_EventArgs {

    private final String mMsg;

    public ICameraClient_alertCameraUploadMsg_EventArgs(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
