/*
 * Serves user profiles from an in-memory map of at most 150 entries, the local user database and a
 * remote IM user query. requestDetailUserInfo and requestBasicUserInfo post a cache hit at once. A
 * miss goes to userDb, whose answer returns through onQueryBasicUserInfo or onQueryDetailUserInfo.
 * That answer is posted first, and a remote query follows when the row is missing or over two
 * hours old. Remote answers arrive as QueryImUserEventArgs, are written to cache and database, and
 * are reposted as detail or basic events according to the context prefix. Profile edits and
 * portrait uploads feed back into the same cache and database.
 */
package com.garvato.core.user;

import android.annotation.SuppressLint;

import androidx.collection.ArrayMap;

import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.RxBus;
import com.yy.mobile.bizmodel.live.ImUserInfoPropSet;
import com.yy.mobile.bizmodel.login.ILoginCore;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.http.DefaultRequestParam;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.RequestParam;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.plugin.main.events.IUserClient_onImUserInfoChanged_EventArgs;
import com.yy.mobile.plugin.main.events.IUserClient_onRequestBasicUserInfo_EventArgs;
import com.yy.mobile.plugin.main.events.IUserClient_onRequestDetailUserInfo_EventArgs;
import com.yy.mobile.plugin.main.events.IUserClient_onRequestEditUser_EventArgs;
import com.yy.mobile.plugin.main.events.IUserClient_onUploadPortrait_EventArgs;
import com.yy.mobile.plugin.ycloud.R;
import com.yy.mobile.sdkwrapper.yylive.ImUserInfo;
import com.yy.mobile.sdkwrapper.yylive.LiveForOutsideProtocol;
import com.yy.mobile.sdkwrapper.yylive.event.outside.ModifyImUserResEventArgs;
import com.yy.mobile.sdkwrapper.yylive.event.outside.QueryImUserEventArgs;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;
import com.yy.mobile.util.valid.BlankUtil;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreFactory;
import com.garvato.core.LinkUriProvider;
import com.garvato.core.UriProvider;
import com.garvato.core.db.DbAuth;
import com.garvato.core.ent.IEntCore;
import com.garvato.core.event.IUserDbClient_onQueryBasicUserInfo_EventArgs;
import com.garvato.core.event.IUserDbClient_onQueryDetailUserInfo_EventArgs;
import com.garvato.core.im.event.BuddyInfoChangedEventArgs;
import com.garvato.core.im.event.UpdatePortraitEventArgs;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.functions.Functions;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import udbyy.bduid.nano.BduidMobserver;

/**
 * <p>
 * 用户相关接口的实现，用户资料的缓存实现，重复的信息只请求一次。
 */
@DartsRegister(dependent = IUserCore.class)
public class UserCoreImpl extends AbstractBaseCore implements IUserCore {
    protected static final String TAG = "UserCoreImpl";
    protected IUserDbCore userDb;
    private boolean isUploadPortrait = false;
    /**
     * Keyed by uid and holding the same UserInfo objects that handlers mutate in place. It is
     * written from the background task that parses query results and read from the main thread, so
     * a concurrent map is used. saveCache is the only writer, and it keeps the size at 150 or
     * below.
     */
    private Map<Long, UserInfo> mInfoCache = new ConcurrentHashMap<Long, UserInfo>();
    /**
     * Filled only by queryRoleInfo. No entry is removed anywhere in this class, so a role, once
     * fetched, is served from here for the life of the object.
     */
    private Map<Long, RoleInfoEntity> mRoleInfoCache = new ConcurrentHashMap<>();
    private boolean isCheckThirdNickName = false;
    /**
     * Contexts are built as prefix + "_" + millis + "_" + random UUID. The query result handler
     * treats a context starting with "1" as a batch lookup and any other context, null included,
     * as a single lookup.
     */
    private static final String CONTEXT_BATCH_REQUEST_PREFIX = "1";
    private static final String CONTEXT_SINGLE_REQUEST_PREFIX = "2";

    /**
     * 2 * 60 * 60 * 1000 = 7,200,000 ms. A database row whose updateTime is this old, or lies in
     * the future, is still posted but also triggers a remote query.
     */
    private long updateMaxTime = 2 * 60 * 60 * 1000; // 单位毫秒,数据库缓存有效期.

    /**
     * Set by reqGetIMUInfoReq just before each remote query. It is only read to log a rough cost
     * figure, which is not matched to any particular request.
     */
    protected long preReqGetIMUInfoReqTime = 0;

    protected ThirdPartyUserHelper thirdPartyUserHelper;

    /**
     * The order matters: bus handlers are bound first, then the database is obtained, then the
     * RxBus subscriptions for edit, query and buddy events are registered. These subscriptions
     * stay active for the life of the object.
     */
    public UserCoreImpl() {
        onEventBind();
        userDb = DbAuth.getDb(IUserDbCore.class);
        initRxEvents();
        addImInfoClient();
        thirdPartyUserHelper = new ThirdPartyUserHelper();
    }

    /**
     * Big-endian split into four bytes, most significant first. For example, 258 becomes {0, 0, 1,
     * 2}, and -1 becomes four bytes that each have all bits set.
     */
    public static final byte[] intToByteArray(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16),
                (byte) (value >>> 8), (byte) value};
    }

    @SuppressLint("CheckResult")
    private void initRxEvents() {
        RxBus.getDefault().register(ModifyImUserResEventArgs.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ModifyImUserResEventArgs>() {
                    @Override
                    public void accept(@NonNull ModifyImUserResEventArgs eventArgs) throws Exception {
                        // When not logged in, the result is dropped entirely, so no edit event is
                        // posted.
                        if (!LoginUtil.isLogined()) {
                            return;
                        }
                        String errorMsg = null;
                        // Code 1 builds a user-facing message containing the remaining limit time.
                        // Code 0 patches the cached profile. Any other code is posted with a null
                        // message and no cache change.
                        if (eventArgs.getResCode() == 1) {
                            MLog.info(TAG, "modifyUserInfo illegal");
                            errorMsg = String.format("您因违反规定，个人信息的更新功能暂时被停止，请于%s后尝试", eventArgs.getRemainingLimitTime());
                        } else if (eventArgs.getResCode() == 0) {
                            UserInfo userInfo = getCacheUserInfoByUid(LoginUtil.getUid());
                            try {
                                if (userInfo != null) {
                                    // Each numeric prop key is copied to the one UserInfo field
                                    // shown below, and unlisted keys are only logged.
                                    // Integer.valueOf throws on a non-numeric value, which lands
                                    // in the catch below and forces a remote refresh.
                                    for (int i = 0; i < eventArgs.getProps().size(); i++) {
                                        int key = eventArgs.getProps().keyAt(i);
                                        String value = new String(eventArgs.getProps().get(key));
                                        MLog.info(TAG, "onUInfoModRes key=" + key + " val=" + value);
                                        if (key == 2) {
                                            userInfo.nickName = value;
                                        } else if (key == 54) {
                                            userInfo.signature = value;
                                        } else if (key == 56) {
                                            userInfo.description = value;
                                        } else if (key == 8) {
                                            userInfo.area = Integer.valueOf(value);
                                        } else if (key == 3) {
                                            userInfo.birthday = checkFormatIntBirthday(Integer.valueOf(value));
                                        } else if (key == 10) {
                                            userInfo.city = Integer.valueOf(value);
                                        } else if (key == 5) {
                                            setGender(userInfo, Integer.valueOf(value));
                                        } else if (key == 9) {
                                            userInfo.province = Integer.valueOf(value);
                                        }
                                    }
                                    // The cache is written before the database. The non-forced
                                    // request then finds the patched entry in memory and posts it
                                    // as a cached detail event to listeners.
                                    saveCache(LoginUtil.getUid(), userInfo);
                                    userDb.saveDetailUserInfo(userInfo);
                                    requestDetailUserInfo(LoginUtil.getUid(), false);
                                } else {//刷新缓存
                                    // Nothing is cached for the logged-in user, so the profile is
                                    // fetched remotely instead of patched.
                                    requestDetailUserInfo(LoginUtil.getUid(), true);
                                }
                            } catch (Throwable throwable) {
                                MLog.error(TAG, "onUInfoModRes", throwable);
                                // 刷新缓存
                                requestDetailUserInfo(LoginUtil.getUid(), true);
                            }
                        }

                        // Posted for every logged-in result, whatever the code and whether or not
                        // the cache patch failed.
                        RxBus.getDefault().post(new IUserClient_onRequestEditUser_EventArgs(eventArgs.getResCode(), errorMsg));
                    }
                }, Functions.ERROR_CONSUMER);

        initQueryUserEvent();
    }

    @SuppressLint("CheckResult")
    protected void initQueryUserEvent() {
        RxBus.getDefault().register(QueryImUserEventArgs.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<QueryImUserEventArgs>() {
                    @Override
                    public void accept(@NonNull final QueryImUserEventArgs eventArgs) throws Exception {
                        // A non-zero result code is ignored. No basic or detail event is posted
                        // for that query.
                        if (eventArgs.getResCode() == 0) {
                            MLog.info(TAG, "onIMUInfo" + " ctx:" + eventArgs.getContext() + ", uinfos.size=" + eventArgs.getImUserInfo().size());
                            // Parsing and database writes run on a background task. Result events
                            // are posted back to the main thread.
                            YYTaskExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    boolean isBatch = eventArgs.getContext() != null && eventArgs.getContext().startsWith(CONTEXT_BATCH_REQUEST_PREFIX);
                                    List<Long> idList = new ArrayList<Long>();
                                    List<UserInfo> userList = new ArrayList<UserInfo>();
                                    TreeMap<Long, Long> baiduUids = eventArgs.getBaiduUids();
                                    for (ImUserInfoPropSet propSet : eventArgs.getImUserInfo()) {
                                        final UserInfo uInfo = new UserInfo();
                                        // Each prop set maps string keys to raw bytes for one
                                        // user. Unlisted keys are ignored.
                                        Iterator iter = propSet.getProps().entrySet().iterator();
                                        while (iter.hasNext()) {
                                            Map.Entry entry = (Map.Entry) iter.next();
                                            String key = (String) entry.getKey();
                                            byte[] val = (byte[]) entry.getValue();

                                            String valStr = new String(val);
                                            // Blank values are skipped, so the corresponding field
                                            // keeps its UserInfo default.
                                            if (BlankUtil.isBlank(valStr)) {
                                                continue;
                                            }

                                            if (key.equals("id")) {
                                                uInfo.userId = Long.valueOf(valStr);
                                                // idList is de-duplicated, but userList below is
                                                // not. A response that repeats a uid therefore gives
                                                // lists of different sizes.
                                                if (!idList.contains(uInfo.userId)) {
                                                    idList.add(uInfo.userId);
                                                }
                                                //提高效率,只处理百度账号
                                                if (baiduUids != null && !baiduUids.isEmpty() && baiduUids.containsKey(uInfo.userId)) {
                                                    uInfo.baiduUid = baiduUids.get(uInfo.userId);
                                                }
                                            } else if (key.equals("nick")) {
                                                uInfo.nickName = valStr;
                                            } else if (key.equals("sex")) {
                                                setGender(uInfo, StringUtils.safeParseInt(valStr));
                                            } else if (key.equals("birthday")) {
                                                uInfo.birthday = checkFormatIntBirthday(StringUtils.safeParseInt(valStr));
                                            } else if (key.equals("area")) {
                                                uInfo.area = StringUtils.safeParseInt(valStr);
                                            } else if (key.equals("province")) {
                                                uInfo.province = StringUtils.safeParseInt(valStr);
                                            } else if (key.equals("city")) {
                                                uInfo.city = StringUtils.safeParseInt(valStr);
                                            } else if (key.equals("sign")) {
                                                uInfo.signature = valStr;
                                            } else if (key.equals("intro")) {
                                                uInfo.description = valStr;
                                            } else if (key.equals("jifen")) {
                                                // safeParseInt's result is divided by 60 in integer
                                                // arithmetic before Math.floor runs, so fractions
                                                // are already dropped. For example, 150 gives 2 and
                                                // 59 gives 0.
                                                uInfo.credits = (int) Math.floor(StringUtils.safeParseInt(valStr) / 60);
                                            } else if (key.equals("yyno")) {
                                                uInfo.yyId = Long.valueOf(valStr);
                                            } else if (key.equals("logo_index")) {
                                                try {
                                                    uInfo.iconIndex = StringUtils.safeParseInt(valStr);
                                                } catch (Throwable throwable) {
                                                    MLog.error(TAG, " userId : " + uInfo.userId + "valStr : " + valStr + "throwable", throwable);
                                                }
                                            } else if (key.equals("custom_logo")) {
                                                uInfo.iconUrl = valStr;
                                            } else if (key.equals("hd_logo_100")) {
                                                uInfo.iconUrl_100_100 = valStr;
                                            } else if (key.equals("hd_logo_144")) {
                                                uInfo.iconUrl_144_144 = valStr;
                                            } else if (key.equals("hd_logo_640")) {
                                                uInfo.iconUrl_640_640 = valStr;
                                            } else if (key.equals("stage_name")) {
                                                // The stage_name value is stored in reserve1.
                                                uInfo.reserve1 = valStr;
                                            }


                                        }

                                        // Icon URLs are normalised before caching, so the cached
                                        // and saved copies carry the adjusted 100x100 URL.
                                        resetUserIcon(uInfo);
                                        saveCache(uInfo.userId, uInfo);
                                        // The cache holds this same object, so the timestamp set
                                        // after saveCache still reaches the cached entry.
                                        uInfo.updateTime = new Date().getTime();
                                        userList.add(uInfo);
                                        userDb.saveDetailUserInfo(uInfo);

                                        // 当前是匿名登录，且是自己，替换为默认昵称
                                        changMyAnoymousNickName(uInfo);
                                        //精准查询第一个就是结果,批量查询返回所有的
                                        if (!isBatch) {
                                            MLog.info(TAG, "cost:" + (System.currentTimeMillis() - preReqGetIMUInfoReqTime) + " onRequestDetailUserInfo userInfo :" + uInfo + "cost时间是粗略，不一定准确，因为没有做uid匹配");
                                            YYTaskExecutor.postToMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    RxBus.getDefault().post(new IUserClient_onRequestDetailUserInfo_EventArgs(
                                                            uInfo.userId, uInfo,
                                                            false, null));
                                                }
                                            });
                                            thirdPartyUserHelper.checkThirdNickName(uInfo);
                                            return;
                                        }
                                    }

                                    // Reached only for batch lookups. The original context is
                                    // echoed so that the caller holding the string from
                                    // requestBasicUserInfo can match this event.
                                    MLog.info(TAG, "onRequestBasicUserInfo " + "idList.size() = " + idList.size() + " userList.size():" + userList.size() + ", ctx:" + eventArgs.getContext());
                                    YYTaskExecutor.postToMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            RxBus.getDefault().post(new IUserClient_onRequestBasicUserInfo_EventArgs(
                                                    idList, userList,
                                                    false, null, eventArgs.getContext()));
                                        }
                                    });
                                }
                            });
                        }
                    }
                }, Functions.ERROR_CONSUMER);
    }

    /**
     * No observeOn is applied, so this runs on whichever thread posts the buddy event. It only
     * reacts to the logged-in user's own uid, and only when that user is already cached.
     */
    private void addImInfoClient() {
        RxBus.getDefault().register(BuddyInfoChangedEventArgs.class)
                .subscribe(new Consumer<BuddyInfoChangedEventArgs>() {
                    @Override
                    public void accept(@NonNull BuddyInfoChangedEventArgs buddyInfo) throws Exception {
                        MLog.info(TAG, "onBuddyInfoChanged uid=" + buddyInfo.getBuddyUid() + " nickName=" + buddyInfo.getNickname());
                        if (LoginUtil.isLogined() && LoginUtil.getUid() == buddyInfo.getBuddyUid()) {
                            UserInfo userInfo = getCacheUserInfoByUid(LoginUtil.getUid());
                            try {
                                if (userInfo != null) {
                                    userInfo.nickName = buddyInfo.getNickname();

                                    saveCache(LoginUtil.getUid(), userInfo);
                                    userDb.saveDetailUserInfo(userInfo);
                                    RxBus.getDefault().post(new IUserClient_onImUserInfoChanged_EventArgs(userInfo.userId, userInfo));
                                }
                            } catch (Throwable throwable) {
                                MLog.error(TAG, "onBuddyInfoChanged", throwable);
                            }
                        }
                    }
                });
    }

    /**
     * Birthdays are yyyyMMdd integers. A value of zero or below is replaced by January 1 of the
     * year 18 years before the current one, so a current year Y yields the digits of Y-18 followed
     * by 0101. The fixed fallback is used only if that string is not eight characters or fails to
     * parse. Positive values are returned unchanged, without further checks.
     */
    public int checkFormatIntBirthday(int birthday) {
        if (birthday <= 0) {
            try {
                // 如果是负数或0值直接用当前年龄计算修改Format
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int nYear = year - 18;
                String strYear = nYear + "0101";

                if (strYear == null || strYear.isEmpty() || strYear.length() != 8)
                    return 20050411;
                else
                    return Integer.parseInt(strYear);
            } catch (NumberFormatException e) {
                return 20050411;
            }
        }

        return birthday;
    }

    /**
     * The inverse of setGender: Female gives 0, Male gives 1, and any other value gives 2.
     */
    private int getGender(UserInfo info) {
        if (info.gender.equals(Gender.Female)) {
            return 0;
        } else if (info.gender.equals(Gender.Male)) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * 0 means Female and 1 means Male. Every other value, including whatever safeParseInt returns
     * for bad input, means Unknown.
     */
    protected void setGender(UserInfo info, int gender) {
        switch (gender) {
            case 0:
                info.gender = Gender.Female;
                break;
            case 1:
                info.gender = Gender.Male;
                break;
            default:
                info.gender = Gender.Unknown;
                break;
        }
    }

    /**
     * Applies only while not logged in and only to the anonymous uid reported by the login core.
     * The nickname is replaced in place with the default string resource.
     */
    protected void changMyAnoymousNickName(UserInfo info) {
        if (!LoginUtil.isLogined()) {
            long uid = CoreFactory.getCore(ILoginCore.class).getAnoymousUid();
            if (info.userId == uid) {
                info.nickName = getContext().getString(R.string.str_default_nick);
            }
        }
    }

    /**
     * Synchronized so the timestamp and the send happen together. A null or empty list sends
     * nothing. The answer comes back as a QueryImUserEventArgs that carries ctx and is handled in
     * initQueryUserEvent.
     */
    protected synchronized void reqGetIMUInfoReq(String ctx, List<Long> userId) {
        if (userId == null || userId.size() == 0) {
            return;
        }

        //记录请求时间
        preReqGetIMUInfoReqTime = System.currentTimeMillis();
        LiveForOutsideProtocol.Factory.get().queryImUser(ctx, userId);
    }

    /**
     * At 150 entries, the first key in iteration order that is neither 0 nor the logged-in uid is
     * evicted before the put. A concurrent map's iteration order is unspecified, so the evicted
     * entry is effectively arbitrary. At most two keys are exempt, so one entry is always found.
     */
    protected synchronized void saveCache(long userId, UserInfo uInfo) {
        //缓存达到150条时,移除一条非登录用户的缓存
        try {
            if (mInfoCache.size() >= 150) {
                Iterator<Long> iterator = mInfoCache.keySet().iterator();
                Long key;
                while (iterator.hasNext()) {
                    key = iterator.next();
                    if (key != 0 && key != LoginUtil.getUid()) {
                        iterator.remove();
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            MLog.error(TAG, "saveCache", e);
        }

        // Non-positive uids and null infos are never stored.
        if (userId > 0 && uInfo != null) {
            mInfoCache.put(userId, uInfo);

        }
    }

    @Override
    public UserInfo getCacheUserInfoByUid(long userId) {
        if (mInfoCache.containsKey(userId)) {
            return mInfoCache.get(userId);
        }
        MLog.info(TAG, "getCacheUserInfoByUid return null, uid = %d", userId);
        return null;
    }

    /**
     * A reactive variant. A non-positive uid gives an error, and a cached entry is emitted at
     * once. Otherwise it listens for the next detail event with this uid and sends a single-prefix
     * remote query in doOnSubscribe, after listening has started, so the reply cannot be missed.
     * Matching is by uid only, so a detail event from another request for the same uid also
     * completes it. Nothing is sent until subscription.
     */
    public Maybe<UserInfo> requestDetailUserInfo(final long userId) {
        if (userId <= 0) {
            MLog.error(TAG, "requestDetailUserInfo userId <= 0 " + MLog.stackTrace());
            return Completable.error(new RuntimeException(" requestDetailUserInfo  userId <= 0 ")).toMaybe();
        }
        if (mInfoCache.size() > 0 && mInfoCache.containsKey(userId)) {
            return Maybe.just(mInfoCache.get(userId));
        }
        return RxBus.getDefault().register(IUserClient_onRequestDetailUserInfo_EventArgs.class)
                .filter(new Predicate<IUserClient_onRequestDetailUserInfo_EventArgs>() {
                    @Override
                    public boolean test(IUserClient_onRequestDetailUserInfo_EventArgs arg) throws Exception {
                        return userId == arg.getUserId();
                    }
                }).firstOrError().doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Goes straight to the remote query and skips the database layer used by
                        // the other overload.
                        List<Long> list = Arrays.asList(userId);
                        String ctx = CONTEXT_SINGLE_REQUEST_PREFIX + "_" + System.currentTimeMillis() + "_" + UUID.randomUUID();
                        reqGetIMUInfoReq(ctx, list);
                    }
                }).map(new Function<IUserClient_onRequestDetailUserInfo_EventArgs, UserInfo>() {
                    @Override
                    public UserInfo apply(
                            IUserClient_onRequestDetailUserInfo_EventArgs args)
                            throws Exception {
                        return args.getInfo();
                    }
                }).toMaybe();
    }

    @Override
    public synchronized void requestDetailUserInfo(final long userId, boolean refreshOnly) {
        if (userId <= 0) {
            MLog.error(TAG, "requestDetailUserInfo userId <= 0 " + MLog.stackTrace());
            return;
        }
        String ctx = CONTEXT_SINGLE_REQUEST_PREFIX + "_" + System.currentTimeMillis() + "_" + UUID.randomUUID();
        MLog.info(TAG, "requestDetailUserInfo " + userId + " refreshOnly " + refreshOnly + " ctx " + ctx);
        if (!refreshOnly) {  // 如果不是强制刷新
            if (mInfoCache.containsKey(userId)) {
                UserInfo userInfo = mInfoCache.get(userId);
                // Mutates the cached object itself before posting it.
                changMyAnoymousNickName(userInfo);
                RxBus.getDefault().post(new IUserClient_onRequestDetailUserInfo_EventArgs(
                        userId, userInfo, true, null));
            } else {
                userDb.queryDetailUserInfo(userId, ctx);
            }
        } else {
            List<Long> uidList = new ArrayList<Long>();
            uidList.add(userId);
            reqGetIMUInfoReq(ctx, uidList);
        }

    }

    /**
     * A cache hit returns immediately. Otherwise a role query is sent through the ent core. The
     * result is cached under the requested uid, not the uid in the response, whatever the
     * response's result code. The cost logged is measured from this call to the mapping step.
     */
    public Single<RoleInfoEntity> queryRoleInfo(final Long uid) {
        final long preTime = System.currentTimeMillis();
        MLog.debug(TAG, "queryRoleInfo.. uid: " + uid);
        if (mRoleInfoCache.size() > 0 && mRoleInfoCache.containsKey(uid)) {
            return Single.just(mRoleInfoCache.get(uid));
        }
        RoleInfoQueryProtocol.PMobileYYRoleInfoQueryReq req = new RoleInfoQueryProtocol.PMobileYYRoleInfoQueryReq();
        req.setUid(new Uint32(uid));
        return CoreFactory.getEntCore().sendAsSingle(RoleInfoQueryProtocol.PMobileYYRoleInfoQueryRes.class, req)
                .map(new Function<RoleInfoQueryProtocol.PMobileYYRoleInfoQueryRes, RoleInfoEntity>() {
                    @Override
                    public RoleInfoEntity apply(
                            RoleInfoQueryProtocol.PMobileYYRoleInfoQueryRes pMobileYYRoleInfoQueryRes)
                            throws Exception {
                        RoleInfoEntity entity = new RoleInfoEntity(pMobileYYRoleInfoQueryRes.getResult().intValue(),
                                pMobileYYRoleInfoQueryRes.getUid().longValue(), pMobileYYRoleInfoQueryRes.getRole().intValue());
                        mRoleInfoCache.put(uid, entity);
                        MLog.info(TAG, "queryRoleInfo cost: " + (System.currentTimeMillis() - preTime) + " Thread: " + Thread.currentThread() + " | " + entity.toString());
                        return entity;
                    }
                });
    }

    @SuppressLint("UseSparseArrays")
    public synchronized String requestBasicUserInfo(final List<Long> userIdList, boolean refreshOnly) {
        if (userIdList == null || userIdList.size() == 0) {
            // 不允许空数组查询.
            return null;
        }

        String ctx = CONTEXT_BATCH_REQUEST_PREFIX + "_" + System.currentTimeMillis() + "_" + UUID.randomUUID();
        MLog.info(TAG, "requestBasicUserInfo" + " ctx:" + ctx + ",refreshOnly:" + refreshOnly + ", size " + userIdList.size());

        if (refreshOnly == false) {
            List<UserInfo> userUserInfoList = new ArrayList<>();
            for (int i = 0; i < userIdList.size(); i++) {
                long uid = userIdList.get(i);
                if (mInfoCache.containsKey(uid)) {
                    userUserInfoList.add(mInfoCache.get(uid));
                }
            }
            if (userUserInfoList.size() == userIdList.size()) {
                RxBus.getDefault().post(new IUserClient_onRequestBasicUserInfo_EventArgs(
                        userIdList, userUserInfoList, true, null, ctx));
            } else {
                userDb.queryBasicUserInfo(userIdList, ctx);
            }
        } else {
            reqGetIMUInfoReq(ctx, userIdList);
        }
        return ctx;
    }

    @BusEvent(busType = 1, busName = "plugin_ycloud")
    public void onQueryBasicUserInfo(IUserDbClient_onQueryBasicUserInfo_EventArgs busEventArgs) {
        String ctx = busEventArgs.getCtx();
        List<Long> userIdList = busEventArgs.getUserIdList();
        List<UserInfo> userInfoList = busEventArgs.getUserInfoList();
        CoreError error = busEventArgs.getError();
        MLog.info(TAG, "onQueryBasicUserInfo ctx = " + ctx +
                ", userIdList = " + userIdList + ", userInfoList = " + userInfoList + ", error = " + error);
        if (error == null && userIdList != null && userInfoList != null && userInfoList.size() > 0
                && userIdList.size() == userInfoList.size()) {
            MLog.info(TAG, "IUserDbClient onQueryBasicUserInfo " + "userIdList = " + userIdList.size() + " ctx " + ctx);
            RxBus.getDefault().post(new IUserClient_onRequestBasicUserInfo_EventArgs(
                    userIdList, userInfoList, true, null, ctx));
            // For example, an entry saved three hours ago gives 10,800,000, which is at least
            // 7,200,000, so a refresh is sent. A negative difference, meaning updateTime is in the
            // future, also forces a refresh.
            long time = new Date().getTime() - userInfoList.get(0).updateTime;
            if (time >= updateMaxTime || time < 0) {
                MLog.info(TAG, "IUserDbClient update onQueryBasicUserInfo reqGetIMUInfoReq userIdList = " + userIdList.size() + " ctx " + ctx);
                reqGetIMUInfoReq(ctx, userIdList);
            }
        } else if (userIdList != null) {
            MLog.info(TAG, "IUserDbClient onQueryBasicUserInfo reqGetIMUInfoReq userIdList = " + userIdList.size() + " ctx " + ctx);
            reqGetIMUInfoReq(ctx, userIdList);
        }
    }

    @BusEvent(busType = 1, busName = "plugin_ycloud")
    public void onQueryDetailUserInfo(IUserDbClient_onQueryDetailUserInfo_EventArgs busEventArgs) {
        String ctx = busEventArgs.getCtx();
        long userId = busEventArgs.getUserId();
        UserInfo info = busEventArgs.getInfo();
        CoreError error = busEventArgs.getError();
        if (error == null && info != null) {
            MLog.info(TAG, "IUserDbClient onRequestDetailUserInfo userId = " + userId + " ctx " + ctx);

            // 当前是匿名登录，且是自己，替换为默认昵称
            changMyAnoymousNickName(info);
            RxBus.getDefault().post(new IUserClient_onRequestDetailUserInfo_EventArgs(
                    userId, info, true, null));

            long time = new Date().getTime() - info.updateTime;
            if (time >= updateMaxTime || time < 0) {
                MLog.info(TAG, "IUserDbClient onQueryDetailUserInfo update reqGetIMUInfoReq userId = " + userId + " ctx " + ctx);
                List<Long> userIdList = new ArrayList<Long>();
                userIdList.add(userId);
                reqGetIMUInfoReq(ctx, userIdList);
            }
        } else {
            MLog.info(TAG, "IUserDbClient onQueryDetailUserInfo reqGetIMUInfoReq userId = " + userId + " ctx " + ctx);
            List<Long> userIdList = new ArrayList<Long>();
            userIdList.add(userId);
            reqGetIMUInfoReq(ctx, userIdList);
        }
    }

    /**
     * Sends raw property bytes as given. It is silently dropped when not logged in. The result
     * comes back through the ModifyImUserResEventArgs handler in initRxEvents.
     */
    public void requestEditUser(@androidx.annotation.NonNull Map<Integer, byte[]> userInfo) {
        if (!LoginUtil.isLogined()) {
            // 匿名登录，不发送协议
            return;
        }
        LiveForOutsideProtocol.Factory.get().reqModifyImUser(userInfo);
    }

    public void requestEditUser(UserInfo userInfo) {
        if (!LoginUtil.isLogined() || userInfo == null) {
            return;
        }
        // Only the fields copied by toImUser are sent. Icon URLs, ids other than userId, and
        // timestamps are not sent.
        LiveForOutsideProtocol.Factory.get().reqModifyImUser(toImUser(userInfo));
    }

    private ImUserInfo toImUser(UserInfo userInfo) {
        ImUserInfo imUserInfo = new ImUserInfo();
        imUserInfo.userId = userInfo.userId;
        imUserInfo.nickName = userInfo.nickName;
        imUserInfo.signature = userInfo.signature;
        imUserInfo.gender = userInfo.gender;
        imUserInfo.birthday = userInfo.birthday;
        imUserInfo.area = userInfo.area;
        imUserInfo.province = userInfo.province;
        imUserInfo.city = userInfo.city;
        imUserInfo.description = userInfo.description;
        return imUserInfo;
    }

    /**
     * On success the cache, DB and both portrait events are updated. On failure the upload event
     * carries the error.
     */
    public void reqUploadPortrait(byte[] clipData, final UserInfo userInfo) {
        MLog.info(TAG, "reqUploadPortrait : clipData=" + Arrays.toString(clipData) + ", userInfo=" + userInfo);
        RequestManager.instance().submitMultipartPostRequest(
                UriProvider.UPLOAD_HDLOGO_URL,
                createUploadParams(clipData),
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MLog.info(TAG, "reqUploadPortrait response =" + response);
                        ArrayMap<String, String> map = new ArrayMap<String, String>();

                        // Each response line is expected to be "size:url". Splitting at the first
                        // colon keeps any later colons in the value, so "60*60:a:b" maps the key
                        // 60*60 to "a:b".
                        String[] iconlist = response.split("\n");
                        for (String icon : iconlist) {
                            int spIndex = icon.indexOf(":");
                            map.put(icon.substring(0, spIndex), icon.substring(spIndex + 1));
                        }

                        UserInfo cacheUserInfo = null;
                        cacheUserInfo = getCacheUserInfoByUid(userInfo.userId);
                        // When the user is not cached, the caller's object is updated and becomes
                        // the cached entry.
                        if (cacheUserInfo == null) {
                            cacheUserInfo = userInfo;
                        }

                        cacheUserInfo.iconUrl = map.get("60*60");
                        cacheUserInfo.iconUrl_100_100 = map.get("100*100");
                        cacheUserInfo.iconUrl_144_144 = map.get("144*144");
                        cacheUserInfo.iconUrl_640_640 = map.get("640*640");

                        cacheUserInfo.updateTime = System.currentTimeMillis();
                        // A zero iconIndex marks the icon as custom, so a later resetUserIcon
                        // keeps the 100x100 URL.
                        cacheUserInfo.iconIndex = 0;

                        saveCache(userInfo.userId, cacheUserInfo);
                        userDb.saveDetailUserInfo(cacheUserInfo);
                        // Set only on success and never cleared in this class. isUploadPortrait
                        // reports it.
                        isUploadPortrait = true;
                        RxBus.getDefault().post(
                                new IUserClient_onUploadPortrait_EventArgs(
                                        null, map, null));
                        RxBus.getDefault().post(new UpdatePortraitEventArgs(userInfo.userId, map));
                    }
                },
                new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        MLog.error(TAG, "on uploadPortrait error =", error);
                        RxBus.getDefault().post(new IUserClient_onUploadPortrait_EventArgs(null, null, error));
                    }
                },
                new ProgressListener() {
                    public void onProgress(ProgressInfo progressInfo) {
                    }
                }
        );
    }

    /**
     * The same flow as the byte-array overload, but it uses LinkUriProvider's URL, streams the
     * file from clipPath, passes an extra true flag to the request, and reports clipPath in both
     * the success and failure events.
     */
    public void reqUploadPortrait(final String clipPath, final UserInfo userInfo) {
        MLog.info(TAG, "reqUploadPortrait : clipPath=" + clipPath + ", userInfo=" + userInfo);
        RequestManager.instance().submitMultipartPostRequest(
                LinkUriProvider.UPLOAD_HDLOGO_URL,
                createUploadParams(clipPath),
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MLog.info(TAG, "reqUploadPortrait response =" + response);
                        ArrayMap<String, String> map = new ArrayMap<>();

                        String[] iconlist = response.split("\n");
                        for (String icon : iconlist) {
                            int spIndex = icon.indexOf(":");
                            map.put(icon.substring(0, spIndex), icon.substring(spIndex + 1));
                        }


                        UserInfo cacheUserInfo = null;
                        cacheUserInfo = getCacheUserInfoByUid(userInfo.userId);
                        if (cacheUserInfo == null) {
                            cacheUserInfo = userInfo;
                        }

                        cacheUserInfo.iconUrl = map.get("60*60");
                        cacheUserInfo.iconUrl_100_100 = map.get("100*100");
                        cacheUserInfo.iconUrl_144_144 = map.get("144*144");
                        cacheUserInfo.iconUrl_640_640 = map.get("640*640");

                        cacheUserInfo.updateTime = System.currentTimeMillis();
                        cacheUserInfo.iconIndex = 0;

                        saveCache(userInfo.userId, cacheUserInfo);
                        userDb.saveDetailUserInfo(cacheUserInfo);
                        isUploadPortrait = true;
                        RxBus.getDefault().post(
                                new IUserClient_onUploadPortrait_EventArgs(
                                        clipPath, map, null));
                        RxBus.getDefault().post(new UpdatePortraitEventArgs(userInfo.userId, map));
                    }
                },
                new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        // Logging is null-guarded, and the failure event is posted even when error
                        // is null.
                        if (error != null) {
                            MLog.info(TAG, "reqUploadPortrait error :%s ", error.toString());
                            if (error.responseData != null) {
                                MLog.info(TAG, "reqUploadPortrait responseData :%s ", error.responseData.toString());
                            }
                        }
                        RxBus.getDefault().post(
                                new IUserClient_onUploadPortrait_EventArgs(
                                        clipPath, null, error));
                    }
                },
                new ProgressListener() {
                    public void onProgress(ProgressInfo progressInfo) {
                    }
                },
                true
        );
    }

    /**
     * Multipart fields: the logged-in uid, the login cookie, and the image under "screenshot" with
     * a fixed JPEG file name.
     */
    private RequestParam createUploadParams(byte[] clipData) {
        RequestParam params = new DefaultRequestParam();
        params.put("uid", String.valueOf(LoginUtil.getUid()));
        params.put("cookie", CoreFactory.getCore(ILoginCore.class).getCookie());

        RequestParam.FileData fw = new RequestParam.FileData(
                clipData,
                "hdLogo.jpg",
                "image/jpeg",
                null);

        params.put("screenshot", fw);

        return params;
    }

    /**
     * The upload is named by the MD5 of the file's contents plus ".jpg". If hashing throws, it
     * keeps the default name.
     */
    private RequestParam createUploadParams(String clipPath) {
        RequestParam params = new DefaultRequestParam();
        params.put("uid", String.valueOf(LoginUtil.getUid()));
        params.put("cookie", CoreFactory.getCore(ILoginCore.class).getCookie());

        String filename = "hdLogo.jpg";
        try {
            filename = MD5Utils.getFileMd5String(clipPath) + ".jpg";
        } catch (Throwable throwable) {
            MLog.error(TAG, throwable);
        }

        RequestParam.FileWrapper fw = new RequestParam.FileWrapper(
                new File(clipPath), filename, "image/jpeg", null);

        params.put("screenshot", fw);

        return params;
    }

    /**
     * 取当前登录人的缓存用户资料信息,缓存中没有时返回null
     */
    @Override
    public UserInfo getCacheLoginUserInfo() {
        return getCacheUserInfoByUid(LoginUtil.getUid());
    }

    /**
     * Example: a blank 100x100 URL with iconUrl "a" and iconIndex 0 ends as "a". With any non-zero
     * iconIndex, the 100x100 URL is cleared to "" whatever it held.
     */
    protected void resetUserIcon(UserInfo userInfo) {
        //用户自定义头像非默认的时候,给与高清头像设置为用户自定义头像,等待高清头像替换,如果高清头像存在,就用高清头像替换,高清头像为空,不替换
        if (BlankUtil.isBlank(userInfo.iconUrl_100_100)) {
            userInfo.iconUrl_100_100 = userInfo.iconUrl;
        }

        if (userInfo.iconIndex != 0) {
            //如果是默认头像,给与最低优先级,避免高质量头像被覆盖
            userInfo.iconUrl_100_100 = "";
        }

    }

    public boolean isUploadPortrait() {
        return isUploadPortrait;
    }

    /**
     * Replaces only uids already in the cache and never adds new ones. The database is not
     * touched.
     */
    public void modifyUserInfoCache(long userId, UserInfo uInfo) {
        if (mInfoCache != null && mInfoCache.containsKey(userId)) {
            MLog.info(TAG, "saveUserInfoCache uInfo = " + uInfo);
            saveCache(userId, uInfo);
        }
    }

    public void addThirdPartyUserHolder(IThirdPartyUserHolder holder) {
        thirdPartyUserHelper.addThirdParthUserHolder(holder);
    }

    public boolean needUpdateThirdParthUserInfo() {
        return thirdPartyUserHelper.needUpdateThirdParthUserInfo();
    }

    /**
     * The request carries the given ids as a primitive array. A non-zero rescode or an empty
     * mapping yields an empty list. Otherwise mapped ids are returned in request order, and
     * unmapped ones are skipped, so positions need not line up with the input. For example, [a, b,
     * c] with only a and c mapped gives two elements.
     */
    public Single<List<Long>> getYYUid(final List<Long> reqBaiduUids) {
        BduidMobserver.GetYYUIDMobReq req = new BduidMobserver.GetYYUIDMobReq();
        long[] reqUidsArray = new long[reqBaiduUids.size()];
        int i = 0;
        for (Long u : reqBaiduUids) {
            reqUidsArray[i++] = u;
        }
        req.bDUID = reqUidsArray;
        MLog.info(TAG, "reqBaiduUids: " + reqBaiduUids);
        return CoreFactory.getCore(IEntCore.class).sendAsSingle(BduidMobserver.GetYYUIDMobRes.class, req)
                .map(new Function<BduidMobserver.GetYYUIDMobRes, List<Long>>() {
                    @Override
                    public List<Long> apply(
                            @io.reactivex.annotations.NonNull BduidMobserver.GetYYUIDMobRes res)
                            throws Exception {
                        MLog.info(TAG, "GetYYUIDMobRes: " + res);
                        if (res.rescode != 0 || res.bDUID2YYUID.isEmpty()) {
                            return new ArrayList<>();
                        }
                        List<Long> baiduUidList = new ArrayList<>();
                        for (int i = 0; i < reqBaiduUids.size(); i++) {
                            if (res.bDUID2YYUID.containsKey(reqBaiduUids.get(i))) {
                                baiduUidList.add(res.bDUID2YYUID.get(reqBaiduUids.get(i)));
                            }
                        }
                        return baiduUidList;
                    }
                });
    }

    /**
     * Created lazily on the first bind and reused afterwards, so bind and unbind always act on the
     * same binder.
     */
    private EventBinder mEventBinder;

    @Override
    public void onEventBind() {
        super.onEventBind();
        if (mEventBinder == null) {
            mEventBinder = new UserCoreImpl$$EventBinder();
        }
        mEventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        super.onEventUnBind();
        if (mEventBinder != null) {
            mEventBinder.unBindEvent();
        }
    }

}
