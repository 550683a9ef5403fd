package com.yy.mobile.plugin.main.events;

/**
 * Posted after each auto-login attempt; the no-arg form means no stored login record.
 */
public final class AutoLoginEventArgs {

    private final boolean mAutoLogin;

    private final long mUid;

    public AutoLoginEventArgs(boolean autoLogin, long uid) {
        mAutoLogin = autoLogin;
        mUid = uid;
    }

    public AutoLoginEventArgs() {
        mAutoLogin = false;
        mUid = 0;
    }

    public boolean isAutoLogin() {
        return mAutoLogin;
    }

    public long getUid() {
        return mUid;
    }
}
