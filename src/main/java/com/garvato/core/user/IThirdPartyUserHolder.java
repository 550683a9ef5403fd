package com.garvato.core.user;

/**
 * Refreshes the nickname of a third-party (SINA, QQ, WECHAT) login whose nickname is still the
 * passport.
 */
public interface IThirdPartyUserHolder {

    void queryThirdPartyUserInfo();
}
