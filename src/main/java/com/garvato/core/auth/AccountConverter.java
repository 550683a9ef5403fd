/*
 * Copies the eleven account fields between the login module's Account and the stored records
 * AccountInfo and LastLoginAccountInfo. toAccountBuilder reads a record into a new
 * Account.Builder. The two to…Info methods create an empty record and let fill copy it field by
 * field. Each direction therefore has its own field list, and both lists must change together when
 * a field is added. Values are copied as they are, with no encoding or decoding.
 */
package com.garvato.core.auth;

import com.yy.mobile.bizmodel.login.Account;

/**
 * Maps the current account of the store to the stored records and back.
 */
public final class AccountConverter {

    private AccountConverter() {
    }

    /**
     * @param info may be null, which gives an empty builder
     */
    public static Account.Builder toAccountBuilder(AccountInfo info) {
        Account.Builder builder = new Account.Builder();
        if (info == null) {
            return builder;
        }
        return builder.setName(info.name)
                .setUserId(info.userId)
                .setEncryptedPassword(info.encryptedPassword)
                .setPassport(info.passport)
                .setLoginType(info.loginType)
                .setLoginTime(info.loginTime)
                .setIconUrl(info.iconUrl)
                .setOnlineState(info.onlineState)
                .setThirdPartyType(info.thirdPartyType)
                .setThirdPartyToken(info.thirdPartyToken)
                .setAutoLogin(info.autoLogin);
    }

    /**
     * Works because LastLoginAccountInfo extends AccountInfo, so fill can write into it directly.
     */
    public static LastLoginAccountInfo toLastLoginAccountInfo(Account account) {
        LastLoginAccountInfo info = new LastLoginAccountInfo();
        fill(info, account);
        return info;
    }

    public static AccountInfo toAccountInfo(Account account) {
        AccountInfo info = new AccountInfo();
        fill(info, account);
        return info;
    }

    /**
     * A null account leaves info with only its defaults: null strings, zero numbers, false
     * autoLogin, LoginType.None, OnlineState.Online and ThirdType.None.
     */
    private static void fill(AccountInfo info, Account account) {
        if (account == null) {
            return;
        }
        info.name = account.name;
        info.userId = account.userId;
        info.encryptedPassword = account.encryptedPassword;
        info.passport = account.passport;
        info.loginType = account.loginType;
        info.loginTime = account.loginTime;
        info.iconUrl = account.iconUrl;
        info.onlineState = account.onlineState;
        info.thirdPartyType = account.thirdPartyType;
        info.thirdPartyToken = account.thirdPartyToken;
        info.autoLogin = account.autoLogin;
    }
}
