/*
 * Holds the anchor uid, the success flag and the message text in final fields. Each is set once in
 * the constructor and returned as is by its getter, so a null message stays null.
 */
package com.yy.mobile.plugin.main.events;

/**
 * Result of a follow request; msg is the error text, if any.
 */
public final class ISubscribeClient_onSubscribeResult_EventArgs {

    private final long mAnchorUid;

    private final boolean mSuccess;

    private final String mMsg;

    public ISubscribeClient_onSubscribeResult_EventArgs(long anchorUid, boolean isSuccess, String msg) {
        mAnchorUid = anchorUid;
        mSuccess = isSuccess;
        mMsg = msg;
    }

    public long getAnchorUid() {
        return mAnchorUid;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public String getMsg() {
        return mMsg;
    }
}
