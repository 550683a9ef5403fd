/*
 * Carries the context string, user id, UserInfo and CoreError of one detail query in final fields
 * set once by the constructor. The getters return them unchanged, and nothing is checked for null.
 */
package com.garvato.core.event;

import com.garvato.core.CoreError;
import com.garvato.core.user.UserInfo;

/**
 * <p> 查询详细用户信息（数据库）的返回
 */
public final class IUserDbClient_onQueryDetailUserInfo_EventArgs {

    private final String mCtx;

    private final long mUserId;

    private final UserInfo mInfo;

    private final CoreError mError;

    public IUserDbClient_onQueryDetailUserInfo_EventArgs(String ctx, long userId, UserInfo info, CoreError error) {
        mCtx = ctx;
        mUserId = userId;
        mInfo = info;
        mError = error;
    }

    public String getCtx() {
        return mCtx;
    }

    public long getUserId() {
        return mUserId;
    }

    public UserInfo getInfo() {
        return mInfo;
    }

    public CoreError getError() {
        return mError;
    }
}
