// Stand-in for the host's current-account value (bizmodel).
package com.yy.mobile.bizmodel.login;

import com.garvato.core.user.UserInfo;

/**
 * Immutable; changed by building a copy. Enum fields are never null.
 */
public class Account {
    public final String name;
    public final String encryptedPassword;
    public final long userId;
    public final String passport;
    public final LoginType loginType;
    public final long loginTime;
    public final String iconUrl;
    public final UserInfo.OnlineState onlineState;
    public final ThirdType thirdPartyType;
    public final String thirdPartyToken;
    public final boolean autoLogin;

    private Account(Builder b) {
        name = b.name;
        encryptedPassword = b.encryptedPassword;
        userId = b.userId;
        passport = b.passport;
        loginType = b.loginType;
        loginTime = b.loginTime;
        iconUrl = b.iconUrl;
        onlineState = b.onlineState;
        thirdPartyType = b.thirdPartyType;
        thirdPartyToken = b.thirdPartyToken;
        autoLogin = b.autoLogin;
    }

    @Override
    public String toString() {
        return "Account{name='" + name + "', userId=" + userId + ", passport='" + passport
                + "', loginType=" + loginType + ", thirdPartyType=" + thirdPartyType
                + ", onlineState=" + onlineState + ", autoLogin=" + autoLogin + '}';
    }

    public static class Builder {
        private String name;
        private String encryptedPassword;
        private long userId;
        private String passport;
        private LoginType loginType = LoginType.None;
        private long loginTime;
        private String iconUrl;
        private UserInfo.OnlineState onlineState = UserInfo.OnlineState.Online;
        private ThirdType thirdPartyType = ThirdType.None;
        private String thirdPartyToken;
        private boolean autoLogin;

        public Builder() {
        }

        /**
         * @param account copied when not null
         */
        public Builder(Account account) {
            if (account != null) {
                name = account.name;
                encryptedPassword = account.encryptedPassword;
                userId = account.userId;
                passport = account.passport;
                loginType = account.loginType;
                loginTime = account.loginTime;
                iconUrl = account.iconUrl;
                onlineState = account.onlineState;
                thirdPartyType = account.thirdPartyType;
                thirdPartyToken = account.thirdPartyToken;
                autoLogin = account.autoLogin;
            }
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setEncryptedPassword(String encryptedPassword) {
            this.encryptedPassword = encryptedPassword;
            return this;
        }

        public Builder setUserId(long userId) {
            this.userId = userId;
            return this;
        }

        public Builder setPassport(String passport) {
            this.passport = passport;
            return this;
        }

        public Builder setLoginType(LoginType loginType) {
            this.loginType = loginType == null ? LoginType.None : loginType;
            return this;
        }

        public Builder setLoginTime(long loginTime) {
            this.loginTime = loginTime;
            return this;
        }

        public Builder setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public Builder setOnlineState(UserInfo.OnlineState onlineState) {
            this.onlineState = onlineState == null ? UserInfo.OnlineState.Online : onlineState;
            return this;
        }

        public Builder setThirdPartyType(ThirdType thirdPartyType) {
            this.thirdPartyType = thirdPartyType == null ? ThirdType.None : thirdPartyType;
            return this;
        }

        public Builder setThirdPartyToken(String thirdPartyToken) {
            this.thirdPartyToken = thirdPartyToken;
            return this;
        }

        public Builder setAutoLogin(boolean autoLogin) {
            this.autoLogin = autoLogin;
            return this;
        }

        public Account build() {
            return new Account(this);
        }
    }
}
