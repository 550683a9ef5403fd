/*
 * Carries the context string, requested user ids, resulting UserInfo list and CoreError of one
 * query, in final fields set once by the constructor. Both lists are kept as the references passed
 * in, not copied, so changes made to them afterwards show through the getters.
 */
package com.garvato.core.event;

import com.garvato.core.CoreError;
import com.garvato.core.user.UserInfo;

import java.util.List;

/**
 * <p> 查询基础用户信息（数据库）的返回
 */
public final class IUserDbClient_onQueryBasicUserInfo_EventArgs {

    private final String mCtx;

    private final List<Long> mUserIdList;

    private final List<UserInfo> mUserInfoList;

    private final CoreError mError;

    public IUserDbClient_onQueryBasicUserInfo_EventArgs(String ctx, List<Long> userIdList, List<UserInfo> userInfoList, CoreError error) {
        mCtx = ctx;
        mUserIdList = userIdList;
        mUserInfoList = userInfoList;
        mError = error;
    }

    public String getCtx() {
        return mCtx;
    }

    public List<Long> getUserIdList() {
        return mUserIdList;
    }

    public List<UserInfo> getUserInfoList() {
        return mUserInfoList;
    }

    public CoreError getError() {
        return mError;
    }
}
