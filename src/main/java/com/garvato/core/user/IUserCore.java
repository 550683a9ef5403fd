/*
 * Contract for user profile access. Cached lookups return their answer at once. Detail and basic
 * queries run asynchronously and either post events or return Rx types. Edits and portrait uploads
 * submit changes.
 */
package com.garvato.core.user;

import java.util.List;
import java.util.Map;

import io.reactivex.Maybe;
import io.reactivex.Single;

/**
 * 用户资料服务：缓存、详细/基础资料查询、资料修改和头像上传。
 */
public interface IUserCore {

    UserInfo getCacheUserInfoByUid(long userId);

    UserInfo getCacheLoginUserInfo();

    /**
     * The result is posted as IUserClient_onRequestDetailUserInfo_EventArgs.
     */
    void requestDetailUserInfo(long userId, boolean refreshOnly);

    /**
     * Rx form of the detail query. A Maybe can complete without emitting a UserInfo.
     */
    Maybe<UserInfo> requestDetailUserInfo(long userId);

    /**
     * Returns the ctx carried back by IUserClient_onRequestBasicUserInfo_EventArgs.
     */
    String requestBasicUserInfo(List<Long> userIdList, boolean refreshOnly);

    Single<RoleInfoEntity> queryRoleInfo(Long uid);

    void requestEditUser(Map<Integer, byte[]> userInfo);

    void requestEditUser(UserInfo userInfo);

    void reqUploadPortrait(byte[] clipData, UserInfo userInfo);

    void reqUploadPortrait(String clipPath, UserInfo userInfo);

    boolean isUploadPortrait();

    boolean needUpdateThirdParthUserInfo();

    Single<List<Long>> getYYUid(List<Long> reqBaiduUids);

    int checkFormatIntBirthday(int birthday);
}
