/*
 * Bundles the requested id list, the returned info list, the local flag, a CoreError and a context
 * string in final fields. Both lists are kept by reference, not copied, and nothing here checks
 * that they have the same length or order.
 */
package com.yy.mobile.plugin.main.events;

import com.garvato.core.CoreError;
import com.garvato.core.user.UserInfo;
import java.util.List;

/**
 * Answer of IUserCore.requestBasicUserInfo; isLocal is true when it came from the cache or DB.
 */
public final class IUserClient_onRequestBasicUserInfo_EventArgs {

    private final List<Long> mUserIdList;

    private final List<UserInfo> mInfoList;

    private final boolean mLocal;

    private final CoreError mError;

    /**
     * Stored as given and returned by getCtx; nothing here reads or parses it.
     */
    private final String mCtx;

    public IUserClient_onRequestBasicUserInfo_EventArgs(List<Long> userIdList, List<UserInfo> infoList, boolean isLocal, CoreError error, String ctx) {
        mUserIdList = userIdList;
        mInfoList = infoList;
        mLocal = isLocal;
        mError = error;
        mCtx = ctx;
    }

    public List<Long> getUserIdList() {
        return mUserIdList;
    }

    public List<UserInfo> getInfoList() {
        return mInfoList;
    }

    public boolean isLocal() {
        return mLocal;
    }

    public CoreError getError() {
        return mError;
    }

    public String getCtx() {
        return mCtx;
    }
}
