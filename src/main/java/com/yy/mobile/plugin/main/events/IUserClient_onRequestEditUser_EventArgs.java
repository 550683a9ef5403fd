package com.yy.mobile.plugin.main.events;

/**
 * Result of a profile edit (0 success); msg is set when editing is blocked.
 */
public final class IUserClient_onRequestEditUser_EventArgs {

    private final int mCode;

    private final String mMsg;

    public IUserClient_onRequestEditUser_EventArgs(int code, String msg) {
        mCode = code;
        mMsg = msg;
    }

    public int getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }
}
