/*
 * Reads and writes UserInfo rows through an ORMLite DAO, registered through DartsRegister as the
 * IUserDbCore implementation. Each public method checks its input, then wraps the database work in
 * a DbCommand handed to sendCommand. execute does the query or write and stores any result in
 * result.resultObject; onSucceed and onFail log and, for the two queries, post an event on
 * PluginBus carrying the caller's ctx. Input rejected by the checks returns at once, so no command
 * runs and no event is posted.
 */
package com.garvato.core.user;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.mobile.plugin.ycloud.PluginBus;
import com.yy.mobile.util.log.MLog;
import com.garvato.core.CoreError;
import com.garvato.core.db.AbstractBaseDb;
import com.garvato.core.db.DbCommand;
import com.garvato.core.event.IUserDbClient_onQueryBasicUserInfo_EventArgs;
import com.garvato.core.event.IUserDbClient_onQueryDetailUserInfo_EventArgs;

import java.sql.SQLException;
import java.util.List;

@DartsRegister(dependent = IUserDbCore.class)
public class UserDb extends AbstractBaseDb implements IUserDbCore {
    private static final String TAG = "UserDb";

    /**
     * Only the basic columns and updateTime (read by the 2 h refresh rule) are selected, so other
     * fields of each returned UserInfo keep their defaults. Ids with no stored row are simply
     * absent, so the list can be shorter than the input.
     */
    private List<UserInfo> queryBasicUserInfo(Dao<UserInfo, Long> db, List<Long> userId) throws SQLException {
        QueryBuilder<UserInfo, Long> queryBuilder = db.queryBuilder();
        // One IN query covers the whole id list instead of a lookup per id.
        queryBuilder.where().in("userId", userId);
        queryBuilder.selectColumns("nickName", "signature", "gender", "iconIndex", "iconUrl", "updateTime");
        return queryBuilder.query();
    }


    @Override
    public void queryBasicUserInfo(final List<Long> userIdList, final String ctx) {
        // A null or empty list returns without posting any event, so a listener waiting on ctx
        // hears nothing.
        if (userIdList == null || userIdList.size() <= 0) {
            return;
        }
        DbCommand command = new DbCommand() {

            @Override
            public void execute() throws Exception {
                Dao<UserInfo, Long> db = UserDb.this.getDao(UserInfo.class);
                MLog.info(TAG, "queryBasicUserInfo number " + userIdList.size());
                // Stored in result.resultObject; onSucceed reads its data argument as this same
                // list type.
                result.resultObject = queryBasicUserInfo(db, userIdList);
            }

            @Override
            public void onSucceed(Object data) {
                @SuppressWarnings("unchecked")
                List<UserInfo> userList = (List<UserInfo>) data;
                // The null check keeps the log line from throwing when no list came back.
                MLog.info(TAG, "queryBasicUserInfo number " + (userList == null ? 0 : userList.size()) + " succeeded");
                // Success event: the requested ids plus the rows found, with a null error.
                PluginBus.INSTANCE.get().post(new IUserDbClient_onQueryBasicUserInfo_EventArgs(ctx, userIdList, userList, null));
            }

            @Override
            public void onFail(CoreError error) {
                MLog.error(TAG, "queryBasicUserInfo number " + (userIdList.size()) + " failed: " + error.message, error.throwable);
                // Failure event: the same ids with a null list and the error, so listeners tell
                // the two cases apart by which is null.
                PluginBus.INSTANCE.get().post(new IUserDbClient_onQueryBasicUserInfo_EventArgs(ctx, userIdList, null, error));
            }
        };
        sendCommand(command);
    }

    @Override
    public void saveDetailUserInfo(final UserInfo userInfo) {
        // Null or non-positive ids are dropped silently; nothing is written or logged.
        if (userInfo == null || userInfo.userId <= 0) {
            return;
        }
        DbCommand command = new DbCommand() {

            @Override
            public void execute() throws Exception {
                Dao<UserInfo, Long> db = UserDb.this.getDao(UserInfo.class);
                // Reads the stored row first so one of its fields can survive the overwrite.
                UserInfo existedUserInfo = db.queryForId(userInfo.userId);
                if (existedUserInfo != null) {
                    // The stored flowerNum replaces the incoming one, and the caller's object is
                    // changed in place: stored 12, incoming 0, saved 12.
                    userInfo.flowerNum = existedUserInfo.flowerNum;
                }
                // Inserts a new row or updates the existing one matched by userId.
                db.createOrUpdate(userInfo);
            }

            @Override
            public void onSucceed(Object data) {
                // Builds the verbose message only when verbose logging is enabled.
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose(TAG, "saveDetailUserInfo uid" + userInfo.userId + " nickName " + userInfo.nickName + " icon=" + userInfo.iconUrl + " succeeded");
                }
            }

            @Override
            public void onFail(CoreError error) {
                MLog.error(TAG, "saveDetailUserInfo uid" + userInfo.userId + " nickName " + userInfo.nickName + " failed: " + error.message, error.throwable);
            }
        };
        sendCommand(command);
    }

    @Override
    public void queryDetailUserInfo(final long userId, final String ctx) {
        // Non-positive ids return without posting an event.
        if (userId <= 0) {
            return;
        }
        DbCommand command = new DbCommand() {

            @Override
            public void execute() throws Exception {
                Dao<UserInfo, Long> db = UserDb.this.getDao(UserInfo.class);
                MLog.info(TAG, "queryDetailUserInfo userId " + userId);
                // A missing row gives null here, which still takes the success path.
                UserInfo userInfo = db.queryForId(userId);
                result.resultObject = userInfo;
            }

            @Override
            public void onSucceed(Object data) {
                // Null data means no stored row; the event then carries a null userInfo and a null
                // error.
                UserInfo userInfo = (UserInfo) data;
                MLog.info(TAG, "queryDetailUserInfo userId " + userId
                        + " succeeded: userInfo is " + (userInfo != null ? "find" : "not find")
                        + " nickName = " + (userInfo != null ? userInfo.nickName : null));
                PluginBus.INSTANCE.get().post(new IUserDbClient_onQueryDetailUserInfo_EventArgs(ctx, userId, userInfo, null));
            }

            @Override
            public void onFail(CoreError error) {
                MLog.error(TAG, "queryDetailUserInfo userId " + userId + " failed: " + error.message, error.throwable);
                // Failure event with a null userInfo and the error.
                PluginBus.INSTANCE.get().post(new IUserDbClient_onQueryDetailUserInfo_EventArgs(ctx, userId, null, error));
            }
        };
        sendCommand(command);
    }
}
