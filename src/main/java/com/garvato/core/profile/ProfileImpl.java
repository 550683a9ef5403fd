/*
 * Fetches and caches user profiles and fan counts over the ent protocol channel, and tracks
 * whether the logged-in account has a bound phone. Requests go out through sendEntRequest and
 * replies return to onProtocolSuccess. A profile reply becomes an EntUserInfo, is stored in a
 * 200-entry LRU cache keyed by uid and is posted on RxBus; a fan count reply is posted as an
 * event. The phone-bind flag is set by an HTTP query or by updatePhoneBindState, and is cleared on
 * logout, kick-off or a failed query. isPhoneBindState and showBindPhoneDialog read that flag.
 */
package com.garvato.core.profile;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;

import com.example.configcenter.Publess;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.RxBus;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.DefaultRequestParam;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.RequestParam;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.model.store.YCloudStore;
import com.yy.mobile.plugin.main.events.IAuthClient_onKickOff_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onLogout_EventArgs;
import com.yy.mobile.plugin.main.events.IProfileClient_onBroadcastPhoneBindStateToBind_EventArgs;
import com.yy.mobile.plugin.main.events.IProfileClient_onBroadcastPhoneBindState_EventArgs;
import com.yy.mobile.plugin.main.events.IProfileClient_onQueryFansNum_EventArgs;
import com.yy.mobile.plugin.main.events.IProfileClient_onRequestProfile_EventArgs;
import com.yy.mobile.plugin.main.events.IProfileClient_onUpdateProfile_EventArgs;
import com.yy.mobile.sdkwrapper.flowmanagement.internal.audience.report.ReportShowBindPhoneConfig;
import com.yy.mobile.sdkwrapper.login.LoginProtocol;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.ent.ProtosMapper;
import com.garvato.core.ent.event.IEntClient_onReceive_EventArgs;
import com.garvato.core.ent.protos.IEntProtocol;

import java.util.Map;

import org.json.JSONObject;

/**
 * 个人资料CoreImpl
 */
@DartsRegister(dependent = IProfileCore.class)
public class ProfileImpl extends AbstractBaseCore implements IProfileCore {

    private static final String TAG = "ProfileImpl";

    /**
     * Cached phone-bind result for the current login. It becomes true only when a completed query
     * returns mobile_status 0, or through updatePhoneBindState(true). A failed request, a logout
     * or a kick-off sets it back to false.
     */
    private boolean loginPhoneBindState = false;
    /**
     * 本地缓存用户信息。。。
     */
    private LruCache<Long, EntUserInfo> mCachedInfos = new LruCache<Long, EntUserInfo>(200);


    /**
     * Subscribes to logout and kick-off, then registers the profile protocol classes. After that
     * it registers this core with ProtosMapper under the MOBENT_MAX max type; onProtocolSuccess
     * then tells the replies apart by min type.
     */
    public ProfileImpl() {
        super();
        onEventBind();
        ProfileProtocol.registerProtocols();
        ProtosMapper.registerAbstractCore(ProfileProtocol.MsgMaxType.MOBENT_MAX.longValue(), this);
    }

    /**
     * 个人 profile
     *
     * @param uid
     */
    @Override
    public void requestProfile(long uid) {
        if (MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "requestProfile");
        }
        // The reply arrives later in onProtocolSuccess, which fills the cache and posts
        // IProfileClient_onRequestProfile_EventArgs. Callers therefore listen for that event
        // rather than for a return value.
        ProfileProtocol.UserInfoReq ent = new ProfileProtocol.UserInfoReq();
        ent.uid = Uint32.toUInt(uid);
        sendEntRequest(ent);
    }

    /**
     * 获得本地缓存信息
     *
     * @param uid
     * @return
     */
    @Override
    public EntUserInfo getCachedProfileInfo(long uid) {
        // Reads the LRU cache that onProtocolSuccess fills. It returns null for a uid that was
        // never fetched or has already been evicted, and a hit marks the entry as most recently
        // used.
        return mCachedInfos.get(uid);
    }

    /**
     * 更新profile
     *
     */
    @Override
    public void updateProfile(Map<String, String> map) {
        // A null or empty map posts an update event with code 1 at once and sends nothing, so no
        // network round trip happens for this case.
        if (map == null || map.isEmpty()) {
            RxBus.getDefault().post(new IProfileClient_onUpdateProfile_EventArgs(1));
            return;
        }
        ProfileProtocol.UserInfoModReq req = new ProfileProtocol.UserInfoModReq();
        req.content = map;
        sendEntRequest(req);
    }

    /**
     * 查询粉丝总数量
     *
     * @param anthorid
     */
    @Override
    public void queryFansNum(long anthorid) {
        if (MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "queryFansNum--anchorId=" + anthorid);
        }
        // Like requestProfile, the count comes back later through onProtocolSuccess as
        // IProfileClient_onQueryFansNum_EventArgs.
        ProfileProtocol.FansNumReq ent = new ProfileProtocol.FansNumReq();
        ent.anchorId = Uint32.toUInt(anthorid);
        sendEntRequest(ent);
    }

    @Override
    public void onProtocolSuccess(IEntClient_onReceive_EventArgs e) {
        IEntProtocol p = e.getProtocol();
        // Replies are told apart only by comparing the min type with each response class's static
        // sMinType; a reply that matches neither is ignored.
        if (p.getMinType().equals(ProfileProtocol.UserInfoRsp.sMinType)) {
            ProfileProtocol.UserInfoRsp rsp = (ProfileProtocol.UserInfoRsp) p;
            // Every profile field arrives as a string in this map and is copied or parsed into a
            // fresh EntUserInfo.
            Map<String, String> userinfo = rsp.userinfo;
            EntUserInfo tempinfo = new EntUserInfo();
            String mine_id = userinfo.get("uid");
            String mine_anthorCurrentLv = userinfo.get("acrLevel");
            String mine_currentLv = userinfo.get("entCurrent");
            String mine_nextLv = userinfo.get("entNext");
            String mine_level = userinfo.get("entLevel");
            String mine_anthorLevel = userinfo.get("acrCurrent");
            String mine_anthorNextLv = userinfo.get("acrNext");
            String mine_topid = userinfo.get("topCid");
            String mine_subid = userinfo.get("subCid");
            String roomid = userinfo.get("roomid");
            String longroomid = userinfo.get("long_roomid");
            String lastLiveTime = userinfo.get("lastLiveTime");
            String signOwYY = userinfo.get("signOwYY");

            tempinfo.artIntroduce = userinfo.get("brief");
            tempinfo.videoUrl = userinfo.get("video");
            tempinfo.artName = userinfo.get("anchorName");
            tempinfo.signCh = userinfo.get("signch");
            tempinfo.signChLong = userinfo.get("long_signch");
            tempinfo.signOwName = userinfo.get("signOwName");
            tempinfo.signLevelIconUrl = userinfo.get("signOwStarLevelIcon");

            // Only the exact string "1" counts as living; a missing key or any other value gives
            // 0.
            if (userinfo.get("isliving") != null
                    && userinfo.get("isliving").equals("1")) {
                tempinfo.isLiving = 1;
            } else {
                tempinfo.isLiving = 0;
            }

            // Each numeric id is parsed only when its string is non-empty; otherwise that field is
            // left as EntUserInfo sets it.
            if (!StringUtils.isEmptyString(mine_topid)) {
                tempinfo.topId = Long.parseLong(mine_topid);
            }

            if (!StringUtils.isEmptyString(mine_subid)) {
                tempinfo.subId = Long.parseLong(mine_subid);
            }

            if (!StringUtils.isEmptyString(roomid)) {
                tempinfo.roomId = Long.parseLong(roomid);
            }

            if (!StringUtils.isEmptyString(longroomid)) {
                tempinfo.roomIdLong = Long.parseLong(longroomid);
            }

            if (!TextUtils.isEmpty(lastLiveTime)) {
                tempinfo.lastLiveTime = lastLiveTime;
            }

            if (!StringUtils.isEmptyString(signOwYY)) {
                tempinfo.signOwYY = signOwYY;
            }

            // userType is 1 only when isAnchor is 1; any other value gives 0.
            tempinfo.userType = rsp.isAnchor.intValue() == 1 ? 1 : 0;
            if (!StringUtils.isEmptyString(mine_id))
                tempinfo.uid = Long.parseLong(mine_id);
            if (!StringUtils.isEmptyString(mine_currentLv))
                tempinfo.currentLv = Integer.parseInt(mine_currentLv);
            if (!StringUtils.isEmptyString(mine_level))
                tempinfo.level = Integer.parseInt(mine_level);
            if (!StringUtils.isEmptyString(mine_nextLv))
                tempinfo.nextLv = Integer.parseInt(mine_nextLv);
            // The anchor fields map as follows: acrLevel to anthorLv, acrCurrent to
            // anthorCurrentLv and acrNext to anthorNextLv.
            if (!StringUtils.isEmptyString(mine_anthorCurrentLv))
                tempinfo.anthorLv = Integer.parseInt(mine_anthorCurrentLv);
            if (!StringUtils.isEmptyString(mine_anthorLevel))
                tempinfo.anthorCurrentLv = Integer.parseInt(mine_anthorLevel);
            if (!StringUtils.isEmptyString(mine_anthorNextLv))
                tempinfo.anthorNextLv = Integer.parseInt(mine_anthorNextLv);
            // Keyed by the parsed uid, so a later reply for the same uid replaces the earlier
            // entry; getCachedProfileInfo reads from here.
            mCachedInfos.put(tempinfo.uid, tempinfo);
            RxBus.getDefault().post(new IProfileClient_onRequestProfile_EventArgs(tempinfo));
        } else if (p.getMinType().equals(ProfileProtocol.FansNumRsp.sMinType)) {
            ProfileProtocol.FansNumRsp fans = (ProfileProtocol.FansNumRsp) p;
            MLog.info(TAG, "onQueryFansNum:" + fans.toString());
            // The unsigned protocol values are unwrapped and passed as result, anchor id and
            // count, in that order.
            RxBus.getDefault().post(new IProfileClient_onQueryFansNum_EventArgs(fans.result.intValue(), fans.anchorId.longValue(), fans.count.intValue()));
        }
    }

    /**
     * 通知profile请求结果
     *
     */
    @Override
    public void onRequestProfileNotify(EntUserInfo info) {
        // Posts the same event type that a profile reply posts, so listeners cannot tell a
        // supplied info from a fetched one. This path leaves the cache untouched.
        RxBus.getDefault().post(new IProfileClient_onRequestProfile_EventArgs(info));
        MLog.info(TAG, "onRequestProfileNotify");
    }

    /**
     * Both public entry points share one HTTP query and differ only in which event type carries
     * the result.
     */
    @Override
    public void reqPhoneBindState(String reqUrl) {
        reqPhoneBindStateToBind(reqUrl, false);
    }

    @Override
    public void reqPhoneBindStateToBind(String reqUrl) {
        reqPhoneBindStateToBind(reqUrl, true);
    }

    @SuppressWarnings("unchecked")
    private void reqPhoneBindStateToBind(String reqUrl, final boolean isToBind) {
        // The query sends the web token, platform "2", the current uid and the app's version name.
        RequestParam requestParam = new DefaultRequestParam();
        requestParam.put("token", LoginProtocol.Factory.get().getWebToken());
        requestParam.put("platform", "2");
        requestParam.put("uid", String.valueOf(LoginUtil.getUid()));
        requestParam.put("version", VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).getVersionNameWithoutSnapshot());
        RequestManager.instance().submitStringQueryRequest(reqUrl, requestParam,
            new ResponseListener<String>() {
                @Override
                public void onResponse(String response) {
                    MLog.info(TAG, "reqPhoneBindState response:" + response);
                    // The -1 start value is never posted from this listener. A non-zero result
                    // returns early and a missing data object throws first; in both cases no event
                    // is posted and loginPhoneBindState is left unchanged.
                    int mobileStatus = -1;
                    try {
                        final JSONObject json = new JSONObject(response);
                        // optInt yields 0 when result is absent, so a body without it is treated
                        // as success and goes on to read data.
                        int result = json.optInt("result");
                        if (result != 0)
                            return;
                        final JSONObject data = json.getJSONObject("data");
                        // optInt returns 0 when mobile_status is missing, and 0 is the value that
                        // sets the bind flag to true below.
                        mobileStatus = data.optInt("mobile_status");
                        if (isToBind) {
                            RxBus.getDefault().post(new IProfileClient_onBroadcastPhoneBindStateToBind_EventArgs(mobileStatus));
                        } else {
                            RxBus.getDefault().post(new IProfileClient_onBroadcastPhoneBindState_EventArgs(mobileStatus));
                        }
                        // Only mobile_status 0 marks the phone as bound; any other value, such as
                        // 1, sets the flag to false.
                        loginPhoneBindState = (mobileStatus == 0);
                    } catch (Throwable e) {
                        // Any JSON error is logged here and no event is posted, for example a body
                        // that is not an object or one that lacks data.
                        MLog.error(TAG, e);
                    }
                }
            },
            new ResponseErrorListener() {
                @Override
                public void onErrorResponse(RequestError volleyError) {
                    // On a request error both variants post -1 and the flag is cleared, so
                    // subscribers get -1 when the query did not complete.
                    MLog.info(TAG, "reqPhoneBindState error=" + volleyError);
                    if (isToBind) {
                        RxBus.getDefault().post(new IProfileClient_onBroadcastPhoneBindStateToBind_EventArgs(-1));
                    } else {
                        RxBus.getDefault().post(new IProfileClient_onBroadcastPhoneBindState_EventArgs(-1));
                    }
                    loginPhoneBindState = false;
                }
            }, true);
    }

    /**
     * onLogout and onKickOff are delivered by ProfileImpl$$EventBinder, which subscribes to both
     * bus events once onEventBind has run.
     */
    @BusEvent
    public void onLogout(IAuthClient_onLogout_EventArgs busEventArgs) {
        MLog.info(TAG, "onLogout loginPhoneBindState:" + loginPhoneBindState);
        // logout 清除手机绑定状态
        loginPhoneBindState = false;
    }

    @BusEvent
    public void onKickOff(IAuthClient_onKickOff_EventArgs busEventArgs) {
        busEventArgs.getStrReason();
        busEventArgs.getUReason();
        MLog.info(TAG, "onKickOff loginPhoneBindState:" + loginPhoneBindState);
        // 被踢 清除手机绑定状态
        loginPhoneBindState = false;
    }

    @Override
    public boolean isPhoneBindState() {
        // Without a login, or without a current account in YCloudStore, the answer is false
        // whatever the flag holds. Nothing is queried here, so the flag reflects only the last
        // query result or updatePhoneBindState call.
        if (!LoginUtil.isLogined() || YCloudStore.INSTANCE.getState().getCurrentAccount() == null) {
            return false;
        }
        MLog.info(TAG, "isPhoneBindState loginPhoneBindState:%s", loginPhoneBindState);
        return loginPhoneBindState;
    }

    @Override
    public void updatePhoneBindState(boolean isMobileBind) {
        // Sets the flag directly; the value holds until the next query result, logout or kick-off.
        loginPhoneBindState = isMobileBind;
    }

    @Override
    public boolean showBindPhoneDialog(Context context) {
        // A user whose phone is already bound never gets the dialog.
        if (isPhoneBindState()) {
            return false;
        }
        ReportShowBindPhoneConfig bindPhoneConfig = Publess.of(ReportShowBindPhoneConfig.class).getData();
        // A config value of 0 for isShowBindIfNot turns the dialog off; any other value lets it
        // show.
        if (bindPhoneConfig.isShowBindIfNot() == 0) {
            return false;
        }
        // Returns whatever the dialog helper reports for showing the tip.
        return BindPhoneDialog.INSTANCE.showBindPhoneTipDialog(context);
    }

    /**
     * Created on first bind and kept, so that onEventUnBind releases the same binder's
     * subscriptions.
     */
    private EventBinder mEventBinder;

    @Override
    public void onEventBind() {
        super.onEventBind();
        // One binder is reused across calls. Its bindEvent subscribes only on the first call,
        // because it flips an atomic flag with compareAndSet, so repeated binds add no duplicate
        // subscriptions.
        if (mEventBinder == null) {
            mEventBinder = new ProfileImpl$$EventBinder();
        }
        mEventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        super.onEventUnBind();
        // Skips unbinding when no bind has happened yet.
        if (mEventBinder != null) {
            mEventBinder.unBindEvent();
        }
    }

}
