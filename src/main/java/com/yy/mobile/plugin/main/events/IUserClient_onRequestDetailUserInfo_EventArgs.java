/*
 * Holds the user id, its UserInfo, the local flag and a CoreError in final fields, all set once in
 * the constructor. The info and error objects are kept by reference, and either may be null if the
 * sender passed null.
 */
package com.yy.mobile.plugin.main.events;

import com.garvato.core.CoreError;
import com.garvato.core.user.UserInfo;

/**
 * Answer of IUserCore.requestDetailUserInfo; isLocal is true when it came from the cache or DB.
 */
public final class IUserClient_onRequestDetailUserInfo_EventArgs {

    private final long mUserId;

    private final UserInfo mInfo;

    private final boolean mLocal;

    private final CoreError mError;

    public IUserClient_onRequestDetailUserInfo_EventArgs(long userId, UserInfo info, boolean isLocal, CoreError error) {
        mUserId = userId;
        mInfo = info;
        mLocal = isLocal;
        mError = error;
    }

    public long getUserId() {
        return mUserId;
    }

    public UserInfo getInfo() {
        return mInfo;
    }

    public boolean isLocal() {
        return mLocal;
    }

    public CoreError getError() {
        return mError;
    }
}
