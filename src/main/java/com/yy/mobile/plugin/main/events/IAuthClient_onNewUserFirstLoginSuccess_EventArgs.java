package com.yy.mobile.plugin.main.events;

/**
 * First successful login of a new account.
 */
public final class IAuthClient_onNewUserFirstLoginSuccess_EventArgs {

    private final String mUid;

    public IAuthClient_onNewUserFirstLoginSuccess_EventArgs(String uid) {
        mUid = uid;
    }

    public String getUid() {
        return mUid;
    }
}
