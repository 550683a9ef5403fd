/*
 * Stores login accounts in two places. The most recent login is kept as key-value fields in the
 * "AccountInfo" SharedPreferences file. Each saved account that is not a third-party login is kept
 * as an AccountInfo row through an ORMLite Dao. The preference methods read directly, and the
 * writes use apply(), which commits to memory at once and to disk later. The database methods wrap
 * their Dao work in a DbCommand handed to sendCommand: execute does the work, and onSucceed or
 * onFail reports the outcome. queryAllAccounts delivers its list as an
 * IAuthDbClient_onQueryAllAccounts_EventArgs on RxBus, an event AuthCoreImpl subscribes to.
 */
package com.garvato.core.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.mobile.RxBus;
import com.yy.mobile.bizmodel.login.LoginType;
import com.yy.mobile.bizmodel.login.ThirdType;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.plugin.main.events.IAuthDbClient_onQueryAllAccounts_EventArgs;
import com.yy.mobile.pref2.SharedPreferencesUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.garvato.core.CoreError;
import com.garvato.core.db.AbstractBaseDb;
import com.garvato.core.db.DbCommand;
import com.garvato.core.user.UserInfo;

import java.sql.SQLException;
import java.util.List;

/**
 * <p> 登陆相关的db操作。
 */
@DartsRegister(dependent = IAuthDbCore.class)
public class AuthDb extends AbstractBaseDb implements IAuthDbCore {

    private static final String TAG = "AuthDb";

    // 用户上次登录账号信息
    private static final String ACCOUNT_INFO = "AccountInfo";

    /**
     * Removes every key in the file, so userId reads back as 0 and getLastLoginAccount then
     * returns null.
     */
    @Override
    public void clearLastLoginAccount() {
        SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(
                BasicConfig.getInstance().getAppContext(), ACCOUNT_INFO, Context.MODE_PRIVATE);
        sp.edit().clear().apply();
    }

    /**
     * The preference record is always written. The account table is touched only for non-ThirParty
     * logins, and saveAccount also skips an empty name.
     */
    @Override
    public void saveLastLoginAccount(LastLoginAccountInfo info) {
        MLog.info(TAG, "saveLastLoginAccount info userId:%s name:%s", info.userId, info.name);
        updateLastLoginAccount(info);

        if (!info.loginType.equals(LoginType.ThirParty)) {
            saveAccount(info);
        }
    }

    /**
     * Name and passport go through encodeAccountContent and the password through encodePassword;
     * the other fields are stored as they are. The enum fields must be non-null, because name()
     * and toString() are called on them.
     */
    @Override
    public void updateLastLoginAccount(LastLoginAccountInfo info) {
        MLog.info(TAG, "updateLastLoginAccount name:%s userId:%s", info.name, info.userId);

        SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(
                BasicConfig.getInstance().getAppContext(), ACCOUNT_INFO, Context.MODE_PRIVATE);
        sp.edit()
          .putLong("userId", info.userId)
          .putString("name", AccountUtil.INSTANCE.encodeAccountContent(info.name))
          .putString("encryptedPassword", AccountUtil.INSTANCE.encodePassword(info.encryptedPassword))
          .putString("passport", AccountUtil.INSTANCE.encodeAccountContent(info.passport))
          .putString("loginType", info.loginType.name())
          .putLong("loginTime", info.loginTime)
          .putString("iconUrl", info.iconUrl)
          .putString("onlineState", info.onlineState.name())
          .putString("third_party_type", info.thirdPartyType.toString())
          .putString("third_party_token", info.thirdPartyToken)
          .putBoolean("auto_login", info.autoLogin)
          .apply();
    }

    @Override
    public LastLoginAccountInfo getLastLoginAccount() {
        SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(
                BasicConfig.getInstance().getAppContext(), ACCOUNT_INFO, Context.MODE_PRIVATE);

        long userId = sp.getLong("userId", 0);
        // A missing key or a non-positive id both mean that no last login is saved.
        if (userId <= 0) {
            return null;
        }

        LastLoginAccountInfo info = new LastLoginAccountInfo();
        info.userId = userId;
        String name = sp.getString("name", null);
        info.name = AccountUtil.INSTANCE.decodeAccountContent(name);
        info.encryptedPassword = AccountUtil.INSTANCE.decodePassword(sp.getString("encryptedPassword", null));
        info.passport = AccountUtil.INSTANCE.decodeAccountContent(sp.getString("passport", null));
        // Missing keys fall back to the given constant names. A stored string that names no
        // constant makes Enum.valueOf throw IllegalArgumentException.
        info.loginType = Enum.valueOf(LoginType.class, sp.getString("loginType", "None"));
        info.loginTime = sp.getLong("loginTime", 0);
        info.iconUrl = sp.getString("iconUrl", null);
        info.onlineState = Enum.valueOf(UserInfo.OnlineState.class, sp.getString("onlineState", "Online"));
        info.thirdPartyToken = sp.getString("third_party_token", null);
        info.thirdPartyType = Enum.valueOf(ThirdType.class, sp.getString("third_party_type", "None"));
        // A record saved without this key counts as auto-login enabled.
        info.autoLogin = sp.getBoolean("auto_login",true);

        // This checks the raw stored name, not the decoded one, for a fixed marker. When the name
        // is non-empty and lacks the marker, the decoded record is written back through
        // updateLastLoginAccount, which encodes name, password and passport again. An empty or
        // null name skips the rewrite.
        if (!TextUtils.isEmpty(name) && !name.contains("56EFTG78TTWK")) {
            MLog.info(TAG, "need to update userId:%s", info.userId);
            updateLastLoginAccount(info);
        }
        return info;
    }

    /**
     * Called with a LastLoginAccountInfo from saveLastLoginAccount, so that type must be an
     * AccountInfo. A null info or an empty name returns silently without queuing a command.
     */
    public void saveAccount(AccountInfo info) {
        if (info == null || StringUtils.isEmptyString(info.name)) {
            return;
        }
        // The command works on a new AccountInfo built from info, not on the caller's object.
        final AccountInfo account = new AccountInfo(info);
        DbCommand cmd = new DbCommand() {
            @Override
            public void onSucceed(Object result) {
                MLog.info(TAG, "saveAccount:%s name:%s succeeded", account.userId, account.name);
            }

            @Override
            public void onFail(CoreError coreError) {
                MLog.error(TAG, "saveAccount:%s failed:%s error:%s", account.userId, coreError.message, coreError.throwable);
            }

            @Override
            public void execute() throws SQLException {
                MLog.info(TAG, "saveAccount id:%s ", account.userId);
                Dao<AccountInfo, String> dao = getDao(AccountInfo.class);
                // createOrUpdate inserts a new row or updates the row whose String id matches, so
                // saving the same account again does not add a duplicate.
                dao.createOrUpdate(account);
            }
        };
        // The callbacks only log, so a caller learns nothing of success or failure.
        sendCommand(cmd);

    }

    /**
     * This applies the same guard as saveAccount: a null info or an empty name is ignored.
     */
    @Override
    public void deleteAccount(AccountInfo info) {
        if (info == null || StringUtils.isEmptyString(info.name)) {
            return;
        }
        final AccountInfo account = new AccountInfo(info);
        DbCommand cmd = new DbCommand() {
            @Override
            public void onSucceed(Object result) {
                MLog.info(TAG, "deleteAccount " + account.userId + " succeeded");
            }

            @Override
            public void onFail(CoreError coreError) {
                MLog.error(TAG, "deleteAccount " + account.userId + " failed: " + coreError.message + ", error = " + coreError.throwable);
            }

            @Override
            public void execute() throws SQLException {
                MLog.info(TAG, "deleteAccount:%s ", account.userId);
                Dao<AccountInfo, String> dao = getDao(AccountInfo.class);
                // delete matches the row by its id field, and deleting an account that has no row
                // fails nowhere visible except the log.
                dao.delete(account);
            }
        };
        sendCommand(cmd);
    }

    /**
     * The result comes back only as a bus event, never as a return value.
     */
    @Override
    public void queryAllAccounts() {
        DbCommand cmd = new DbCommand() {

            @Override
            public void onSucceed(Object result) {
                // The unchecked cast relies on execute having stored the query's list in
                // result.resultObject.
                List<AccountInfo> list = (List<AccountInfo>) result;
                if (null != list) {
                    StringBuffer sb = new StringBuffer();
                    for (AccountInfo info : list) {
                        sb.append("info.name:" + info.name + " info.userId:" + info.userId + " ");
                    }
                    MLog.info(TAG, "queryAllAccounts succeeded size: " + list.size() + " " + sb);
                }
                // The event is posted even when the list is null. A success carries a null error
                // and a failure carries a null list, so subscribers can tell the two apart by the
                // error.
                RxBus.getDefault().post(new IAuthDbClient_onQueryAllAccounts_EventArgs(list, null));
            }

            @Override
            public void onFail(CoreError coreError) {
                MLog.error(TAG, "queryAllAccounts failed: " + coreError.message + ", error =  " + coreError.throwable);
                RxBus.getDefault().post(new IAuthDbClient_onQueryAllAccounts_EventArgs(null, coreError));
            }

            @Override
            public void execute() throws SQLException {
                Dao<AccountInfo, String> dao = getDao(AccountInfo.class);
                MLog.info(TAG, "queryAllAccounts");
                // Passing false sorts loginTime descending, so the most recent login comes first
                // in the list.
                result.resultObject = dao.queryBuilder().orderBy("loginTime", false).query();
            }
        };
        sendCommand(cmd);

    }

}
