package com.garvato.core.user;

import java.util.List;

/**
 * UserInfo store. Query results come back on the plug-in bus as IUserDbClient events carrying the
 * caller's ctx.
 */
public interface IUserDbCore {

    void queryBasicUserInfo(List<Long> userIdList, String ctx);

    void saveDetailUserInfo(UserInfo userInfo);

    void queryDetailUserInfo(long userId, String ctx);
}
