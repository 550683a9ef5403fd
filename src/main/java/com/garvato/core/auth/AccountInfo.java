/*
 * Maps one ORMLite row onto public fields, each of them a column. The enum fields start at None,
 * Online and None, so a freshly created record has non-null enum values. The copy constructor
 * duplicates every field one to one. toString prints only the name, user id, login type and time,
 * third-party type and auto-login flag.
 */
package com.garvato.core.auth;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.yy.mobile.bizmodel.login.LoginType;
import com.yy.mobile.bizmodel.login.ThirdType;
import com.garvato.core.user.UserInfo;

/**
 * One row of the account table. The account name is the id, so saving the same name again
 * replaces the row.
 */
@DatabaseTable(tableName = "AccountInfo")
public class AccountInfo {

    @DatabaseField(id = true)
    public String name;

    @DatabaseField
    public long userId;

    @DatabaseField
    public String encryptedPassword;

    @DatabaseField
    public String passport;

    @DatabaseField
    public LoginType loginType = LoginType.None;

    @DatabaseField
    public long loginTime;

    @DatabaseField
    public String iconUrl;

    @DatabaseField
    public UserInfo.OnlineState onlineState = UserInfo.OnlineState.Online;

    @DatabaseField
    public ThirdType thirdPartyType = ThirdType.None;

    @DatabaseField
    public String thirdPartyToken;

    @DatabaseField
    public boolean autoLogin;

    /**
     * ORMLite needs this no-arg constructor to create the objects for the rows it reads.
     */
    public AccountInfo() {
    }

    /**
     * Copies all eleven fields by assignment, so other must not be null. A field added to the
     * class has to be added here too.
     */
    public AccountInfo(AccountInfo other) {
        this.name = other.name;
        this.userId = other.userId;
        this.encryptedPassword = other.encryptedPassword;
        this.passport = other.passport;
        this.loginType = other.loginType;
        this.loginTime = other.loginTime;
        this.iconUrl = other.iconUrl;
        this.onlineState = other.onlineState;
        this.thirdPartyType = other.thirdPartyType;
        this.thirdPartyToken = other.thirdPartyToken;
        this.autoLogin = other.autoLogin;
    }

    @Override
    public String toString() {
        return "AccountInfo{name='" + name + "', userId=" + userId + ", loginType=" + loginType
                + ", loginTime=" + loginTime + ", thirdPartyType=" + thirdPartyType
                + ", autoLogin=" + autoLogin + '}';
    }
}
