/*
 * Immutable event with the uid that logged in and a request code string. Both are fixed at
 * construction.
 */
package com.yy.mobile.plugin.main.events;

/**
 * A login succeeded.
 */
public final class IAuthClient_onLoginSucceed_EventArgs {

    private final long mUid;

    private final String mRequestCode;

    public IAuthClient_onLoginSucceed_EventArgs(long uid, String requestCode) {
        mUid = uid;
        mRequestCode = requestCode;
    }

    public long getUid() {
        return mUid;
    }

    public String getRequestCode() {
        return mRequestCode;
    }
}
