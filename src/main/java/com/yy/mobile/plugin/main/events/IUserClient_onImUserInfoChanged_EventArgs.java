/*
 * Pairs a user id with its UserInfo in final fields. The constructor keeps the reference it is
 * given, so readers share that object.
 */
package com.yy.mobile.plugin.main.events;

import com.garvato.core.user.UserInfo;

/**
 * The logged-in user's profile changed through IM.
 */
public final class IUserClient_onImUserInfoChanged_EventArgs {

    private final long mUserId;

    private final UserInfo mInfo;

    public IUserClient_onImUserInfoChanged_EventArgs(long userId, UserInfo info) {
        mUserId = userId;
        mInfo = info;
    }

    public long getUserId() {
        return mUserId;
    }

    public UserInfo getInfo() {
        return mInfo;
    }
}
