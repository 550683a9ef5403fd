/*
 * Drives account login: it builds the current Account, pushes it into YCloudStore, sends password,
 * credit, SMS, third-party and QR requests through LoginProtocol, and turns the protocol's RxBus
 * events into login-state changes and IAuthClient events. A request moves the state to Connecting.
 * The asynchronous replies, handled on the main thread by subscriptions made in the constructor,
 * later end in onLoginSucceed or onLoginFail. Shared state includes the verification-strategy
 * cache, the pending kick-off notice, the anonymous flag and isReqLogin, which the self-info
 * handler reads to tell this client's own login from an account switch. The last login account is
 * persisted through IAuthDbCore so auto-login and relogin can rebuild the Account later.
 */
package com.garvato.core.auth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.StatisContent;
import com.yy.mobile.RxBus;
import com.yy.mobile.baseapi.model.store.YYStore;
import com.yy.mobile.baseapi.model.store.action.YYState_LoginStateAction;
import com.yy.mobile.bizmodel.login.Account;
import com.yy.mobile.bizmodel.login.ILoginCore;
import com.yy.mobile.bizmodel.login.LoginResType;
import com.yy.mobile.bizmodel.login.LoginStateType;
import com.yy.mobile.bizmodel.login.LoginType;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.bizmodel.login.NextVerify;
import com.yy.mobile.bizmodel.login.QrCodeType;
import com.yy.mobile.bizmodel.login.SelfInfo;
import com.yy.mobile.bizmodel.login.ThirdType;
import com.yy.mobile.cache.CacheClientFactory;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.factoryapi.ILoginPromtUnionCore;
import com.yy.mobile.factoryapi.ILoginUnionCore;
import com.yy.mobile.model.action.KickoffAction;
import com.yy.mobile.model.action.LogoutAction;
import com.yy.mobile.model.action.UpdateCurrentAccountAction;
import com.yy.mobile.model.action.UpdateLoginStateAction;
import com.yy.mobile.model.store.YCloudState;
import com.yy.mobile.model.store.YCloudStore;
import com.yy.mobile.model.store.action.YCloudState_LastLogoutAccountAction;
import com.yy.mobile.perf.PerfSDK;
import com.yy.mobile.plugin.main.events.AutoLoginEventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onDynamicTokenErr_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onDynamicToken_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onKickOff_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onLoginAccountChanged_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onLoginAccountOnAnonymous_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onLoginFailSessionEnd_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onLoginFail_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onLoginStateChange_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onLoginSucceed_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onLogout_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onNewUserFirstLoginSuccess_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onRefreshPicCode_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onRequestAllAccounts_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onSmsCodeDown_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onSmsUpNotReceived_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthDbClient_onQueryAllAccounts_EventArgs;
import com.yy.mobile.plugin.main.events.ILoginDayClient_onQueryLoginDay_EventArgs;
import com.yy.mobile.plugin.main.events.IProfileClient_onBroadcastPhoneBindStateToBind_EventArgs;
import com.yy.mobile.rxbus.RxBehaviorRelay;
import com.yy.mobile.sdkwrapper.login.LoginProtocol;
import com.yy.mobile.sdkwrapper.login.PartRegLgnVBindMobileCore;
import com.yy.mobile.sdkwrapper.login.event.AnonymousLoginEventArgs;
import com.yy.mobile.sdkwrapper.login.event.CreditInvalidEventArgs;
import com.yy.mobile.sdkwrapper.login.event.KickoffEventArgs;
import com.yy.mobile.sdkwrapper.login.event.LoginApEventArgs;
import com.yy.mobile.sdkwrapper.login.event.LoginFailedEventArgs;
import com.yy.mobile.sdkwrapper.login.event.LoginResEventArgs;
import com.yy.mobile.sdkwrapper.login.event.LoginStateEventArgs;
import com.yy.mobile.sdkwrapper.login.event.LoginSuccessEventArgs;
import com.yy.mobile.sdkwrapper.login.event.NextVerifyEventArgs;
import com.yy.mobile.sdkwrapper.login.event.NextVerifyFailedEventArgs;
import com.yy.mobile.sdkwrapper.login.event.NotRecvSmsEventArgs;
import com.yy.mobile.sdkwrapper.login.event.RefreshPicCodeEventArgs;
import com.yy.mobile.sdkwrapper.login.event.SelfInfoEventArgs;
import com.yy.mobile.sdkwrapper.login.event.SmsCodeDownEventArgs;
import com.yy.mobile.statistic.StatisticService;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.RxUtils;
import com.yy.mobile.util.SafeDispatchHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.TelephonyUtils;
import com.yy.mobile.util.YYSchedulers;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.ycloud.sdkwrapper.deversityapi.IAppIdPlatformCore;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.udbauth.AuthSDK;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreFactory;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.UriProvider;
import com.garvato.core.db.DbAuth;
import com.garvato.core.im.event.SaveLastLoginAcountEventArgs;
import com.garvato.core.im.request.ImLogoutAction;
import com.garvato.core.moment.MomentInfo;
import com.garvato.core.profile.IProfileCore;
import com.garvato.core.statistic.LoginSampling;
import com.garvato.core.subscribe.ISubscribeCore;
import com.garvato.core.user.IUserCore;
import com.garvato.core.user.UserInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录认证模块实现类
 */
@SuppressLint("CheckResult")
@DartsRegister(dependent = ILoginCore.class)
public class AuthCoreImpl extends AbstractBaseCore implements ILoginCore {
    private static final String TAG = "AuthCoreImpl";
    
    private LoginProtocol loginProtocol;
    /**
     * Cached database handle. Read it through getDb(), which replaces it when it is null or its
     * context has detached.
     */
    private IAuthDbCore db;

    /**
     * Starts true, so checkNotifyKickoff does nothing until a kick-off arrives. The kick-off
     * handler sets it false, and responseKickoff sets it back once the notice has been received.
     */
    private boolean hasNotifyKickoff = true;
    /**
     * Reason bytes and code from the last KickoffEventArgs, kept so checkNotifyKickoff can replay
     * the same notice.
     */
    private byte[] strReason;
    private int uReason;
    /**
     * Caller tag carried into the next login-success event. notifyLoginSucceed clears it after
     * posting, so it tags one login only. thirdPartyLogin and setLoginRequestCode set it.
     */
    private String mRequestCode;

    /**
     * Ticket and IM password come from the latest init self-info reply and stay until the next
     * such reply overwrites them.
     */
    private String ticket;
    private String imLoginPassword;

    /**
     * Overwritten by every LoginSuccessEventArgs and read through isNewUser().
     */
    private boolean isNewUser;

    /**
     * Message id used by sendMPLoginReport when it sends the packed login report through the
     * signal tunnel.
     */
    private static final int MP_Login = 256010;
    private static final int MP_Request = 256522;
    private static final int MP_Result = 256778;
    private static final String MP_Result_ServiceName = "udbsafe.result";
    /**
     * Service name that goes with MP_Login in the signal-tunnel report.
     */
    private static final String MP_Login_ServiceName = "udbsafe.report";

    /**
     * Written by cancelLogin and read by sendStatistics inside the main-thread result handlers;
     * volatile so a write from another thread is seen. sendStatistics consumes it: a set flag
     * suppresses one failure report and is then reset.
     */
    private volatile boolean isLoginCancelled;

    // 标识本端已发起登录请求且尚未收到个人信息回复
    private boolean isReqLogin = false;
    // 初始的验证码策略
    private int mPrimaryVerifyStrategy = 0;
    // 当前的验证码策略，即正在验证的策略
    private int mCurrentVerifyStrategy = 0;
    /**
     * Verification options from the latest NextVerifyEventArgs, or null when nothing is pending.
     * hasVerifyStrategy and getNextVerify search it, and clearVerifyStrategyCache resets it
     * together with both strategy fields.
     */
    private List<NextVerify> currentNextVerifies;

    /**
     * One-shot slot that setOnceFillAccount fills and consumeOnceFillAccount empties.
     */
    private boolean hasOnceFillAccount = false;
    private long onceYYId = 0;

    // 是否匿名登录
    private boolean mAnonymous = true;
    // 匿名登录下使用
    private long mAnonymousUid = 0L;

    private RxBus mRxBus;

    public AuthCoreImpl() {
        MLog.info(TAG, "init");
        this.mRxBus = RxBus.getDefault();
        onEventBind();
        this.loginProtocol = LoginProtocol.Factory.get();
        this.db = getDb();

        registSaveLastLoginAcountEvent();
        registAnonymousLoginEvent();
        registCreditInvalidEvent();
        registKickoffEvent();
        registLoginApEvent();
        registLoginFailedEvent();
        registLoginResEvent();
        registStatusEvent();
        registLoginSuccessEvent();
        registNextVerifyEvent();
        registNextVerifyFailedEvent();
        registNotRecvSmsEvent();
        registRefreshPicCodeEvent();
        registSelfInfoEvent();
        registSmsCodeDownEvent();

        // Start-up auto-login runs only when the app-id platform core allows it.
        if (ICoreManagerBase.getCore(IAppIdPlatformCore.class).isAllowAutoLogin()) {
            gotoAutoLogin();
        }
    }

    /**
     * Every thirdPartyLogin overload funnels into the five-argument form, defaulting presence to
     * Online and the request code to an empty string.
     */
    public void thirdPartyLogin(String thirdUid, String thirdToken, ThirdType type) {
        thirdPartyLogin(thirdUid, thirdToken, type, UserInfo.OnlineState.Online);
    }

    public void thirdPartyLogin(String thirdUid, String thirdToken, ThirdType type, String requestCode) {
        thirdPartyLogin(thirdUid, thirdToken, type, UserInfo.OnlineState.Online, requestCode);
    }

    public void thirdPartyLogin(String thirdUid, String thirdToken, ThirdType type, UserInfo.OnlineState presence) {
        thirdPartyLogin(thirdUid, thirdToken, type, presence, "");
    }

    /**
     * Callbacks waiting on a third-party login. notifyLoginSucceed and onLoginFail each call every
     * entry once and then clear the list, so each callback fires for at most one outcome.
     */
    private List<LoginAuthCallback> authCallbacks = new ArrayList<>();

    /**
     * Queues the callback and then logs in. The next success or failure answers it, together with
     * any other callbacks still queued.
     */
    public void thirdPartyLogin(String openid, String accessToken, ThirdType type, LoginAuthCallback callback) {
        authCallbacks.add(callback);
        thirdPartyLogin(openid, accessToken, type, UserInfo.OnlineState.Online, "");
    }

    /**
     * Third-party login passes an empty password so it clears the null-password guard in login().
     * The token travels in the account's thirdPartyToken instead.
     */
    public void thirdPartyLogin(String thirdUid, String thirdToken, ThirdType type, UserInfo.OnlineState presence, String requestCode) {
        MLog.info(TAG, "thirdPartyLogin,thirdUid=%s,ThirdType=%s,mPresence=%s requestCode:%s", thirdUid, type, presence, requestCode);

        mRequestCode = requestCode;
        login(thirdUid, "", LoginType.ThirParty, presence, thirdToken, type);
    }

    @NonNull
    private static DynamicAuth newDynamicAuth(NextVerify nv) {
        DynamicAuth dynamicAuth = new DynamicAuth();
        dynamicAuth.data = nv.data;
        dynamicAuth.dataType = nv.dataType;
        dynamicAuth.promptContent = nv.promptContent;
        dynamicAuth.promptTitle = nv.promptTitle;
        dynamicAuth.selectTitle = nv.selectTitle;
        dynamicAuth.strategy = nv.strategy;
        return dynamicAuth;
    }

    /**
     * Source, sub-source and app key per third-party type come from ILoginUnionCore and feed
     * loginByThirdParty.
     */
    public static String getSource(ThirdType thirdType) {
        return ICoreManagerBase.getCore(ILoginUnionCore.class).getSource(thirdType);
    }

    public static String getSubSource(ThirdType thirdType) {
        return ICoreManagerBase.getCore(ILoginUnionCore.class).getSubSource(thirdType);
    }

    public static String getAppKey(ThirdType thirdType) {
        return ICoreManagerBase.getCore(ILoginUnionCore.class).getAppKey(thirdType);
    }

    /**
     * Login type of the latest attempt. onLoginSucceed writes it back when the account's type is
     * None at success, and gotoAutoLogin sets it from the stored record.
     */
    private LoginType mLastTryLoginType = LoginType.None;

    /**
     * Kick code to reset password
     */
    private static final int KICKOFF_REASON_RESET_PASSWORD = 12;

    /**
     * Common path for password, credit and third-party logins. The account is dispatched first
     * because authInternal and its siblings read it back through getCurrentAccount; without that
     * step they would return early on a null account. isReqLogin is raised so the self-info
     * handler treats a reply with the same uid as this client's own login.
     */
    private void loginInternal(Account.Builder builder, LoginType loginType) {
        DbAuth.init(BasicConfig.getInstance().getAppContext());
        mLastTryLoginType = loginType;
        builder.setLoginType(loginType);
        MLog.info(TAG, "BEFORE dispatch");
        YCloudStore.INSTANCE.dispatch(new UpdateCurrentAccountAction(builder.build()));
        MLog.info(TAG, "AFTER dispatch");
        isLoginCancelled = false;
        isReqLogin = true;

        // Cancels any sampling left from an earlier attempt. A fresh sample starts at the end only
        // when the network is strictly available.
        StatisticService.instance().get(LoginSampling.class).cancle();

        // Clears the kick-off marker so autoLogin no longer refuses, and resets the stored user id
        // to -1.
        CommonPref.instance().putBoolean("has_been_kickoff", false);
        CommonPref.instance().putLong("userId", -1);

        if (loginType != LoginType.Passport) {
            CommonPref.instance().putString("isUserInputPassword", "2");
        }

        MLog.info(TAG, "loginInternal current account: %s", LoginUtil.getAccountName());

        // None and the four account-based types take the password path with no verification
        // strategy. Credit and ThirParty have their own request methods, and any other type sends
        // nothing.
        switch (loginType) {
            case None:
            case Passport:
            case YY:
            case Phone:
            case Email:
                authInternal(0, null);
                break;
            case Credit:
                authInternalByCredit();
                break;
            case ThirParty:
                authInternalByThirdParty();
                break;
            default:
                break;
        }

        // 如果network可用则上报登录耗时统计
        if (NetworkUtils.isNetworkStrictlyAvailable(getContext())) {
            // 请求登录登录相关统计 @{
            StatisticService.instance().get(LoginSampling.class).requestSent();
            // Starts the performance timer that the self-info handler ends when the login
            // completes with a positive uid.
            PerfSDK.instance().start(50038, "login");
            // }@
        }
    }

    /**
     * 账户密码登录或自动登录请求认证
     * @param strategyType 登录不需要验证码，strategy type传0（0亦等于drop verify strategy）
     *                     动态验证后的登录请求，strategy type传从下layer拿到的strategy
     * @param strategyToken 动态验证码文本，如图片验证码内容、短信验证码等
     *
     * @return true if request login sent successfully
     */
    private boolean authInternal(int strategyType, String strategyToken) {
        if (MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "strategyType: %d, empty strategyToken: %b", strategyType, TextUtils.isEmpty(strategyToken));
        }

        // With no current account nothing is sent and the state stays as it was.
        Account account = getCurrentAccount();
        if (account == null)
            return false;

        // The prior state is kept so a send failure can roll back from Connecting. A return of 0
        // only means the request left; the result arrives later through bus events.
        LoginStateType preState = LoginUtil.getLoginState();
        setAndNotifyStateChange(LoginStateType.Connecting);

        //Notify the lower layer that current is login stage(return auth token or not) @{
        boolean isBindMobile = PartRegLgnVBindMobileCore.Companion.getInstance().getBindMobile();
        //End @}

        int retCode = loginProtocol.login(account.name,
                account.encryptedPassword,
                strategyType, strategyToken, isBindMobile);

        if (retCode == 0) {
            MLog.info(TAG, "send login request success");
            return true;
        }

        MLog.warn(TAG, "send login request failed,errCode=%d", retCode);
        setAndNotifyStateChange(preState);
        return false;
    }

    /** 用指定的凭证密码在前台进行登录 */
    private boolean authInternalByCredit() {
        // Uses the credit the protocol stores for the account's userId. relogin checks that such a
        // credit exists before choosing this path.
        Account account = getCurrentAccount();
        if (account == null)
            return false;

        LoginStateType preState = LoginUtil.getLoginState();

        setAndNotifyStateChange(LoginStateType.Connecting);
        int retCode = loginProtocol.loginByCredit(account.userId);
        if (retCode == 0) {
            MLog.info(TAG, "send credit login request success.");
            return true;
        } else {
            MLog.warn(TAG, "send credit login request failed,errCode=%d", retCode);
            setAndNotifyStateChange(preState);
            return false;
        }
    }

    /**
     * Credit login with an explicit uid and credit, needing no current account. It rolls back to
     * the previous state if the send fails.
     */
    public boolean authInternalByCredit(long uid, String credit) {
        LoginStateType preState = LoginUtil.getLoginState();

        setAndNotifyStateChange(LoginStateType.Connecting);
        int retCode = loginProtocol.loginByCredit(uid, credit);
        if (retCode == 0) {
            MLog.info(TAG, "send credit login request success.");
            return true;
        } else {
            MLog.warn(TAG, "send credit login request failed,errCode=%d", retCode);
            setAndNotifyStateChange(preState);
            return false;
        }
    }

    /** 发起第三方帐号登录认证 */
    private void authInternalByThirdParty() {
        // login() calls setThirdPartyLoginType before loginInternal, so the type read back through
        // LoginUtil here is the one that login() stored.
        Account account = getCurrentAccount();
        if (account == null)
            return;

        ThirdType type = LoginUtil.getThirdPartyLoginType();
        MLog.info(TAG, "authInternalByThirdParty ThirdType: %s", type);
        String source = getSource(type);
        String subSource = getSubSource(type);
        String appKey = getAppKey(type);

        doLoginByThirdParty(account.name, account.thirdPartyToken, source, subSource, appKey, false);
    }

    /**
     * Sends the third-party request without touching login state, unlike the other auth methods.
     * The login path passes bindExistedAccount as false, and a failed send is only logged.
     */
    public void doLoginByThirdParty(String accountName, String thirdPartyToken, String source, String subSource, String appKey, boolean bindExistedAccount) {
        int retCode = loginProtocol.loginByThirdParty(accountName, thirdPartyToken, source, subSource, appKey, bindExistedAccount);
        if (retCode == 0) {
            MLog.info(TAG, "doLoginByThirdParty request success.");
        } else {
            MLog.warn(TAG, "doLoginByThirdParty request failed, errCode=%d", retCode);
        }
    }

    /**
     * 发送统计
     */
    private void sendStatistics(LoginResType res, int resCode) {
        //状态<->统计映射
        if (NetworkUtils.isNetworkStrictlyAvailable(getContext())) {
            // Only non-success results are reported. A set cancel flag suppresses one report and
            // is reset, so the next failure counts again.
            if (res != LoginResType.LoginSuccess) {
                if (!isLoginCancelled) {
                    StatisticService.instance().get(LoginSampling.class).responseReceivedWhenLogin(false, resCode, 0);
                } else {
                    isLoginCancelled = false;
                }
            }
        } else {
            // Without a network the pending sample is dropped instead of being recorded as a
            // failure.
            StatisticService.instance().get(LoginSampling.class).cancle();
        }
    }

    /**
     * 根据当前的验证策略通知动态验证失败
     *
     * @return true if the failure was handled as a dynamic token error
     */
    private boolean notifyNextVerifyFailed(List<NextVerify> nextVerifies) {
        // The result tells the caller whether a dynamic-token error was handled here. false sends
        // the caller on to a plain onLoginFail with the server's code.
        boolean shouldClearCachedStatus = false;
        // 如果之前的策略是图片验证，就顺着输出图片验证码错误，否则就是验证码错误
        CoreError error;
        // Picture code counts as handled only when the failure list offers strategy 1 again; that
        // entry's data goes out with error 2124. Otherwise nothing is posted and the method
        // returns false.
        if (mCurrentVerifyStrategy == 1) {
            for (NextVerify nv : nextVerifies) {
                if (nv.strategy == 1) {
                    MLog.warn(TAG, "next verify: PIC CODE failed!");
                    shouldClearCachedStatus = true;
                    error = new CoreError(CoreError.Domain.Auth, 2124, nv.data);
                    mRxBus.post(new IAuthClient_onDynamicTokenErr_EventArgs(error));
                    break;
                }
            }
        } else if (mCurrentVerifyStrategy == 16) {
            // Strategy 16 is treated as handled without posting any event.
            MLog.warn(TAG, "next verify: SLIDE failed!");
            shouldClearCachedStatus = true;
        } else if (mCurrentVerifyStrategy == 2) {
            MLog.warn(TAG, "next verify: MOBTOKEN failed!");
            shouldClearCachedStatus = true;
            error = new CoreError(CoreError.Domain.Auth, 2119);
            mRxBus.post(new IAuthClient_onDynamicTokenErr_EventArgs(error));
        } else if (mCurrentVerifyStrategy == 4) {
            MLog.warn(TAG, "next verify: HWTOKEN failed!");
            shouldClearCachedStatus = true;
            error = new CoreError(CoreError.Domain.Auth, 2120);
            mRxBus.post(new IAuthClient_onDynamicTokenErr_EventArgs(error));
        } else if (mCurrentVerifyStrategy == 8) {
            MLog.warn(TAG, "next verify: SMSCODE(down) failed!");
            shouldClearCachedStatus = true;
            error = new CoreError(CoreError.Domain.Auth, 2122);
            mRxBus.post(new IAuthClient_onDynamicTokenErr_EventArgs(error));
        }

        if (shouldClearCachedStatus) {
            return true;
        }
        // Reached only when no branch handled the failure, for example current strategy 32 or 0,
        // or strategy 1 with no strategy-1 entry in the list. The pending sample is cancelled
        // before the caller reports a plain failure.
        StatisticService.instance().get(LoginSampling.class).cancle();

        return false;
    }

    /**
     * It's used to request next verification ui to user.<br/><br/>
     * usually in the scene of login by password
     */
    private void notifyNextVerifies(List<NextVerify> nextVerifies) {
        // The list is stored first because hasVerifyStrategy and getNextVerify below search it.
        currentNextVerifies = nextVerifies;

        // Only one strategy is offered, picked in the fixed order 1, 8, 32, 2, 4, 16. For example,
        // a list holding 2 and 8 prompts for 8. Both the current and the primary strategy are set
        // to the chosen value.
        if (hasVerifyStrategy(1)) {
            mCurrentVerifyStrategy = mPrimaryVerifyStrategy = 1;
            MLog.info(TAG, "next verify: PICCODE");
            DynamicAuth dynamicAuth = getNextVerify(1);
            mRxBus.post(new IAuthClient_onDynamicToken_EventArgs(dynamicAuth));
        } else if (hasVerifyStrategy(8)) {
            mCurrentVerifyStrategy = mPrimaryVerifyStrategy = 8;
            MLog.info(TAG, "next verify: SMSCODE(down)");
            DynamicAuth dynamicAuth = getNextVerify(8);
            mRxBus.post(new IAuthClient_onDynamicToken_EventArgs(dynamicAuth));
        } else if (hasVerifyStrategy(32)) {
            mCurrentVerifyStrategy = mPrimaryVerifyStrategy = 32;
            MLog.info(TAG, "next verify: SMS_UP");
            DynamicAuth dynamicAuth = getNextVerify(32);
            mRxBus.post(new IAuthClient_onDynamicToken_EventArgs(dynamicAuth));
        } else if (hasVerifyStrategy(2)) {
            mCurrentVerifyStrategy = mPrimaryVerifyStrategy = 2;
            MLog.info(TAG, "next verify: MOBTOKEN");
            DynamicAuth dynamicAuth = getNextVerify(2);
            mRxBus.post(new IAuthClient_onDynamicToken_EventArgs(dynamicAuth));
        } else if (hasVerifyStrategy(4)) {
            mCurrentVerifyStrategy = mPrimaryVerifyStrategy = 4;
            MLog.info(TAG, "next verify: HWTOKEN");
            DynamicAuth dynamicAuth = getNextVerify(4);
            mRxBus.post(new IAuthClient_onDynamicToken_EventArgs(dynamicAuth));
        } else if (hasVerifyStrategy(16)) {
            mCurrentVerifyStrategy = mPrimaryVerifyStrategy = 16;
            MLog.info(TAG, "next verify: SLIDE");
            DynamicAuth dynamicAuth = getNextVerify(16);
            mRxBus.post(new IAuthClient_onDynamicToken_EventArgs(dynamicAuth));
        } else if (currentNextVerifies != null) {
            // 这里按理解说，不应该有服务器策略，而本地没有定义的情况
            // 暂时不处理，以不阻断登录流程
            for (NextVerify verify : currentNextVerifies) {
                MLog.error(TAG, "unknow verify.strategy=%", verify.strategy);
            }
        }

        // Sampling is cancelled after every verification request, whether or not a known strategy
        // was found.
        StatisticService.instance().get(LoginSampling.class).cancle();
    }

    /**
     * clear cached variables related to next verify strategies,<br/>
     * to make sure it won't affect next other event trigger or related process
     */
    private void clearVerifyStrategyCache() {
        if (MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "in clearVerifyStrategyCache");
        }

        // Resetting mCurrentVerifyStrategy to 0 also stops autoLoginIfNecessary from acting until
        // a new verification starts.
        currentNextVerifies = null;
        mCurrentVerifyStrategy = 0;
        mPrimaryVerifyStrategy = 0;
    }

    /** need caller to check the parameter */
    public boolean isPrimaryVerifyStrategy(int strategy) {
        // The primary strategy changes only in notifyNextVerifies, while verifyDynamicToken moves
        // only the current one. After a switch, this still matches the first strategy offered.
        return strategy == mPrimaryVerifyStrategy;
    }

    public boolean hasVerifyStrategy(int strategy) {
        // Linear search; a null list means no strategy is pending, so the result is false.
        if (currentNextVerifies != null) {
            for (NextVerify nv : currentNextVerifies) {
                if (nv.strategy == strategy) {
                    return true;
                }
            }
        }
        return false;
    }

    @Nullable
    public DynamicAuth getNextVerify(int strategy) {
        // Returns a new DynamicAuth built from the first matching entry, or null when the list is
        // null or lacks the strategy.
        if (currentNextVerifies != null) {
            for (NextVerify nv : currentNextVerifies) {
                if (nv.strategy == strategy) {
                    return newDynamicAuth(nv);
                }
            }
        }
        return null;
    }

    public boolean reqSmsDown() {
        Account account = getCurrentAccount();
        if (account == null)
            return false;

        // 请求发送登录验证短信
        int ret = loginProtocol.getSmsDown(account.name);
        // A failed send becomes a login failure with code 1003, moving the state to Failed and
        // answering any queued callbacks.
        if (ret != 0) {
            MLog.error(TAG, "send Req Sms Down Error!");
            onLoginFail(new CoreError(CoreError.Domain.Auth, 1003));
            return false;
        }

        return true;
    }

    public boolean verifySmsCode(String mobile, String smsCode) {
        boolean ret = loginProtocol.verifySmsCode(mobile, smsCode);
        if (ret) {
            MLog.info(TAG, "verifySmsCode req OK");
        } else {
            MLog.warn(TAG, "verifySmsCode req failed");
        }
        return ret;
    }

    public boolean isTryAutoLogin() {
        return loginProtocol.isTryAutoLogin();
    }

    public boolean registerAndLogin(String mobile, String smsCode, String password) {
        // 先设置登录方式和帐号信息，
        // 好让认证过程中其它模块拿到的 currentAccount 是合法的信息
        Account.Builder builder = new Account.Builder();
        // The stored account gets the protocol's SHA-1 form of the password, while the protocol
        // request below receives the raw password.
        String encryptedPassword = loginProtocol.getPasswdSha1(password);
        builder.setLoginType(LoginType.Phone)
                .setName(mobile)
                .setEncryptedPassword(encryptedPassword);
        YCloudStore.INSTANCE.dispatch(new UpdateCurrentAccountAction(builder.build()));

        // The state is not moved to Connecting first. On failure, the rollback therefore emits an
        // event only if the state changed after this read.
        LoginStateType preState = LoginUtil.getLoginState();
        int resCode = loginProtocol.registerAndLogin(mobile, smsCode, password);
        if (resCode == 0) {
            MLog.info(TAG, "send registerAndLogin request success.");
            return true;
        } else {
            MLog.warn(TAG, "send registerAndLogin request failed,errCode=%d", resCode);
            setAndNotifyStateChange(preState);
            return false;
        }
    }

    private IAuthDbCore getDb() {
        // Reacquires the database when none is cached or its context has detached, so callers
        // never keep a stale handle across re-attachment.
        if (this.db == null || !db.isDbContextAttached()) {
            this.db = DbAuth.getDb(IAuthDbCore.class);
        }
        return this.db;
    }

    /**
     * 自动登录
     */
    public void gotoAutoLogin() {
        // Only prepares auto-login and sends no request. It acts when the protocol reports an
        // auto-login attempt and the stored record has autoLogin set with a positive userId: it
        // restores that account into the store and marks the state Connecting.
        LastLoginAccountInfo account = getDb().getLastLoginAccount();

        if (isTryAutoLogin() && account != null) {
            if (account.autoLogin && account.userId > 0) {
                mLastTryLoginType = account.loginType;

                Account.Builder builder = AccountConverter.toAccountBuilder(account);
                Account a = builder.build();
                YCloudStore.INSTANCE.dispatch(new UpdateCurrentAccountAction(a));
                MLog.info(TAG, "doAutoLogin, account: %s", a);

                setAndNotifyStateChange(LoginStateType.Connecting);
            } else {
                MLog.info(TAG, "doAutoLogin, autoLogin: %b, user id: %d", account.autoLogin, account.userId);
            }
        } else {
            MLog.warn(TAG, "doAutoLogin, last login account is null");
        }

        // AutoLoginEventArgs is posted in every case, carrying the stored flag and uid whenever a
        // record exists, so listeners learn the outcome even when auto-login was skipped.
        if (account != null) {
            mRxBus.post(new AutoLoginEventArgs(account.autoLogin, account.userId));
        } else {
            mRxBus.post(new AutoLoginEventArgs());
        }
    }

    /**
     * 验证动态口令(图片验证码等)
     *
     * @param strategy or strategyType
     * @param token    or data
     *
     * @see #verifyPicCode(String)
     */
    public void verifyDynamicToken(int strategy, String token) {
        // Records the strategy being answered before sending, so a later NextVerifyFailedEventArgs
        // is matched against it in notifyNextVerifyFailed.
        mCurrentVerifyStrategy = strategy;
        authInternal(strategy, token);
    }

    /**
     * 检查是否需要自动登录
     */
    public void autoLoginIfNecessary() {
        // This acts only while a verification is pending and the user is not logged in. The
        // pending attempt is cancelled and the last stored account, if any, restored before any auto-login.
        if (mCurrentVerifyStrategy != 0 && !LoginUtil.isLogined()) {
            MLog.info(TAG, "autoLoginIfNecessary clear cached strategy");
            // cancel login if going on
            cancelRequest();
            // clear cached strategies records
            clearVerifyStrategyCache();

            // restore basic dispatch infos related to last account
            LastLoginAccountInfo accountInfo = getDb().getLastLoginAccount();
            if (accountInfo == null) {
                return;
            }
            Account.Builder builder = AccountConverter.toAccountBuilder(accountInfo);
            YCloudStore.INSTANCE.dispatch(new UpdateCurrentAccountAction(builder.build()));

            // The state goes to Connecting before autoLogin, so listeners see the attempt even
            // when relogin finds neither a credit nor a password.
            if (accountInfo.autoLogin && accountInfo.userId > 0) {
                setAndNotifyStateChange(LoginStateType.Connecting);
                MLog.info(TAG, "autoLoginIfNecessary autologin");
                autoLogin();
            }
        }
    }

    public void setOnceFillAccount(long uid, long yyId) {
        this.hasOnceFillAccount = true;
        this.onceYYId = yyId;
    }

    public String consumeOnceFillAccount() {
        MLog.info(TAG, "consumeOnceFillAccount hasOnceFillAccount %s, yyId %d", hasOnceFillAccount, onceYYId);
        // One-shot: a positive id is returned once as text and the slot is cleared. For example,
        // after setOnceFillAccount(u, 4021) the first call gives "4021" and the next gives "". A
        // zero id also yields "".
        if (hasOnceFillAccount && onceYYId > 0) {
            String result = String.valueOf(this.onceYYId);
            this.hasOnceFillAccount = false;
            this.onceYYId = 0;
            return result;
        }

        return "";
    }

    /**
     * 密码登陆或者自动登陆
     *
     * @param account  用户帐号
     * @param password 用户密码(auto login时可以为空)
     */
    public void login(String account, String password, LoginType loginType, UserInfo.OnlineState presence) {
        login(account, password, loginType, presence, null, ThirdType.None);
    }

    /**
     * Rejects an empty account name or a null password. An empty password is allowed, which is how
     * the third-party path gets through.
     */
    public void login(String account, String password, LoginType loginType,
                      UserInfo.OnlineState presence, String thirdPartyToken, ThirdType thirdType) {
        if (MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "login, account: %s, LoginType: %s, UserInfo.OnlineState: %s, ThirdType: %s",
                    account, loginType, presence, thirdType);
        }
        if (StringUtils.isEmptyString(account) || password == null) {
            MLog.warn(TAG, "skip login,account is empty or password==null");
            return;
        }

        Account.Builder builder = new Account.Builder();
        builder.setName(account);
        builder.setThirdPartyToken(thirdPartyToken);
        builder.setThirdPartyType(thirdType);
        // The third-party type is stored before loginInternal because authInternalByThirdParty
        // reads it back through LoginUtil.
        setThirdPartyLoginType(thirdType);
        // The password is stored as given in encryptedPassword; no hashing happens in this method.
        builder.setEncryptedPassword(password);
        builder.setOnlineState(presence);
        loginInternal(builder, loginType);
    }

    /**
     * SMS login bypasses loginInternal. The account is dispatched directly, isReqLogin is not
     * raised, and no login sampling or performance timer starts.
     */
    public boolean loginByMobileAndSms(String mobile, String smsCode) {
        Account.Builder builder = new Account.Builder();
        builder.setLoginType(LoginType.Phone)
                .setName(mobile)
                .setOnlineState(UserInfo.OnlineState.Online)
                .setThirdPartyType(ThirdType.None);
        YCloudStore.INSTANCE.dispatch(new UpdateCurrentAccountAction(builder.build()));
        // The prior state falls back to NotLogin when the store has no login model yet.
        LoginStateType prestatus = YCloudStore.INSTANCE.getState().getLoginModel() == null ? LoginStateType.NotLogin : YCloudStore.INSTANCE.getState().getLoginModel().getLoginState();

        setAndNotifyStateChange(LoginStateType.Connecting);
        int retCode = loginProtocol.loginByMobileAndSms(mobile, smsCode);
        if (retCode == 0) {
            MLog.info(TAG, "send MobileAndSms login request success.");
            return true;
        } else {
            MLog.warn(TAG, "send MobileAndSms login request failed,errCode=%d", retCode);
            setAndNotifyStateChange(prestatus);
            return false;
        }
    }

    public boolean reqServerSendSmsDown(String mobile) {
        // Asks the server to send a code to the given mobile, independent of the current account
        // and of login state.
        int retCode = loginProtocol.getServerSendSmsDown(mobile);
        if (retCode == 0) {
            MLog.info(TAG, "reqServerSendSmsDown request success.");
            return true;
        } else {
            MLog.warn(TAG, "reqServerSendSmsDown request failed,errCode=%d", retCode);
            return false;
        }
    }

    //获取加密的密码
    public String getPasswdSha1(String password) {
        return loginProtocol.getPasswdSha1(password);
    }

    /**
     * 登出
     */
    @Override
    public void logout() {
        // The account change to uid 0 is posted first, so listeners see it before the state drops
        // to NotLogin.
        Account account = getCurrentAccount();
        MLog.info(TAG, "logout account: " + getCurrentAccount());
        if (account != null) {
            onLoginAccountChanged(account.userId, 0);
        }

        clearVerifyStrategyCache();

        // The stored record keeps its data but loses autoLogin, and only when it belongs to the
        // user being logged out. getUserId is read here, before LogoutAction is dispatched at the
        // end.
        LastLoginAccountInfo lastLoginAccountInfo = getDb().getLastLoginAccount();
        if (lastLoginAccountInfo != null && lastLoginAccountInfo.userId == getUserId()) {
            // clear auto login flag
            lastLoginAccountInfo.autoLogin = false;
            getDb().updateLastLoginAccount(lastLoginAccountInfo);
        }

        setAndNotifyStateChange(LoginStateType.NotLogin);
        ISubscribeCore core = CoreFactory.getCore(ISubscribeCore.class);
        if (core != null)
            core.updateBookAnchorLivingTipsShowState(false);
        mRxBus.post(new IAuthClient_onLogout_EventArgs());
        YYStore.INSTANCE.dispatch(new ImLogoutAction());
        // Drops the per-user private cache path that onLoginSucceed registered under the user id.
        CacheClientFactory.removePrivate();

        loginProtocol.logout();
        StatisticService.instance().get(LoginSampling.class).cancle();

        // With isReqLogin cleared, a later self-info reply with the same positive uid is reported
        // as an account switch, not as this client's own login.
        isReqLogin = false;
        YCloudStore.INSTANCE.dispatch(new LogoutAction());
        CommonPref.instance().putBoolean("last_state_logout", true);
    }


    public long getUserId() {
        Account account = getCurrentAccount();
        // Returns 0 when there is no current account, which isAnonymousUser also counts as
        // anonymous.
        if (account == null) {
            return 0;
        }
        return account.userId;
    }

    public boolean isAnonymousUser(long userId) {
        // Ids of 2000000000 and above, and 0, count as anonymous. For example, 2000000001 is
        // anonymous and 1999999999 is not.
        return userId >= 2000000000L || userId == 0;
    }

    @Override
    public long getAnoymousUid() {
        // Fetched from the protocol lazily and cached once it is non-zero. The anonymous-login
        // handler can overwrite the cached value.
        if (mAnonymousUid == 0) {
            mAnonymousUid = loginProtocol.getAnoymousUid();
            MLog.info(TAG, "getAnoymousUid uid=%d", mAnonymousUid);
        }
        return mAnonymousUid;
    }

    public boolean isAnoymousLogined() {
        // Starts true. A login success or a successful self-info reply turns it false, and the
        // anonymous-login event sets it either way.
        return mAnonymous;
    }

    @Override
    public boolean isNewUser() {
        return isNewUser;
    }

    public String getTicket() {
        return ticket;
    }

    public String getImPassword() {
        return imLoginPassword;
    }

    private void setAndNotifyStateChange(LoginStateType state) {
        // Repeated calls with the current state do nothing, so the two stores and the state-change
        // event see only real transitions. For example, Connecting followed by Connecting emits
        // one event.
        if (LoginUtil.getLoginState() != state) {
            MLog.info(TAG, "lsc==login state change from " + LoginUtil.getLoginState() + " to " + state);
            YCloudStore.INSTANCE.dispatch(new UpdateLoginStateAction(state));
            YYStore.INSTANCE.dispatch(new YYState_LoginStateAction(state));
            mRxBus.post(new IAuthClient_onLoginStateChange_EventArgs(state));
        }
    }

    /**
     * 自动登陆
     */
    @Override
    public void autoLogin() {
        Account account = getCurrentAccount();
        // Refuses while has_been_kickoff is set. The kick-off handler sets it for any reason other
        // than a password reset, and loginInternal clears it again.
        if (!CommonPref.instance().getBoolean("has_been_kickoff", false)) {
            // The in-memory account wins when it has a positive uid. Otherwise the last stored
            // account is put into the store first, because relogin reads the account from there.
            if (account != null && account.userId > 0) {
                MLog.info(TAG, "autoLogin name=%s, userId=%d", account.name, account.userId);
                relogin();
            } else {
                AccountInfo lastAccount = getDb().getLastLoginAccount();
                if (lastAccount != null) {
                    MLog.info(TAG, "autoLogin name=%s, userId=%d", lastAccount.name, lastAccount.userId);
                    Account.Builder builder = AccountConverter
                            .toAccountBuilder(lastAccount);
                    YCloudStore.INSTANCE.dispatch(new UpdateCurrentAccountAction(builder.build()));
                    this.relogin();
                }
            }
        } else {
            if (account != null)
                MLog.info(TAG, "user:%s  uid:%s  has been kickoff, do not autologin, currentAccount going to reset", account.name, account.userId);
            // After a kick-off, the current account is cleared instead of logged in again.
            YCloudStore.INSTANCE.dispatch(new UpdateCurrentAccountAction(null));
        }
    }

    /**
     * 重登陆
     */
    public void relogin() {
        Account account = getCurrentAccount();
        // The path depends on what is available: a stored credit for the uid wins, then an
        // encrypted password. With neither, the state goes to Connecting and then to Failed
        // through onLoginFail, so listeners see a complete attempt.
        if (account != null && !StringUtils.isEmptyString(account.name)) {
            if (!StringUtils.isEmptyString(LoginProtocol.Factory.get().getCredit(account.userId))) {
                MLog.info(TAG, "Credit relogin account name=%s", account.name);
                setThirdPartyLoginType(account.thirdPartyType);
                // A builder copied from the account is passed, so loginInternal can set the new
                // login type on it.
                loginInternal(new Account.Builder(account), LoginType.Credit);
            } else if (!StringUtils.isEmptyString(account.encryptedPassword)) {
                MLog.info(TAG, "Password relogin account name=%s", account.name);
                setThirdPartyLoginType(account.thirdPartyType);
                loginInternal(new Account.Builder(account), LoginType.Passport);
            } else {
                setAndNotifyStateChange(LoginStateType.Connecting);
                MLog.warn(TAG, "no credit and no password login");
                CoreError error = new CoreError(CoreError.Domain.Auth, -1, "请输入帐号密码重新登录");
                onLoginFail(error);
            }
        }
    }

    public boolean qrCodeOperate(@NonNull String qrId, QrCodeType qrCodeType) {
        int ret = -1;
        // Needs a current account. Each operation sends the enum name as its type string; a type
        // outside the three cases leaves ret at -1 and returns false.
        Account account = getCurrentAccount();
        if (account == null) {
            return false;
        }
        switch (qrCodeType) {
            case CHECK:
                ret = loginProtocol.qrCodeWebYYLoginCheck(qrId, QrCodeType.CHECK.name());
                break;
            case CANCEL:
                ret = loginProtocol.qrCodeWebYYLoginCancel(qrId, QrCodeType.CANCEL.name());
                break;
            case CONFIRM:
                ret = loginProtocol.qrCodeWebYYLoginConfirm(qrId, QrCodeType.CONFIRM.name());
                break;
        }

        if (ret == 0) {
            MLog.info(TAG, "qrCodeOperate OK ,type:%s", qrCodeType);
            return true;
        } else {
            MLog.info(TAG, "qrCodeOperate failed ,type:%s", qrCodeType);
            return false;
        }
    }

    /**
     * 登陆成功
     */
    @SuppressLint("CheckResult")
    private void onLoginSucceed() {
        // 登录成功
        Account account = getCurrentAccount();
        if (account == null) {
            MLog.error(TAG, "onLoginSucceed, but getCurrentAccount returns null.");
            return;
        }

        MLog.info(TAG, "onLoginSucceed, account: %s", account);

        // Clears the anonymous flag and posts the non-anonymous event before the state becomes
        // Logined.
        onAnonymousLogin(false);
        setAndNotifyStateChange(LoginStateType.Logined);
        // 每次登陆获取最新的cache私有路径
        CacheClientFactory.registerPrivate(String.valueOf(account.userId));

        // The copy is stamped with the current time. A None login type, as left by
        // resetLoginTypeOfCurrentAccount, is replaced by mLastTryLoginType.
        Account.Builder builder = new Account.Builder(account);
        builder.setLoginTime(System.currentTimeMillis());

        if (account.loginType == LoginType.None) {
            builder.setLoginType(mLastTryLoginType);
        }

        // The saved copy always has autoLogin true. account stays the earlier snapshot, so its
        // autoLogin read further down still reflects the state before this success.
        Account currentAccount = builder.setAutoLogin(true).build();

        // The record is persisted before the store update, so the next start's gotoAutoLogin finds
        // this account.
        getDb().saveLastLoginAccount(AccountConverter.toLastLoginAccountInfo(currentAccount));
        YCloudStore.INSTANCE.dispatch(new UpdateCurrentAccountAction(currentAccount));

        MLog.info(TAG, "isAutoLogin:" + account.autoLogin + " account.loginType = " + account.loginType);

        if (CoreFactory.getCore(IUserCore.class) != null) {
            CoreFactory.getCore(IUserCore.class).requestDetailUserInfo(account.userId, true);
        }

        // Success listeners are notified only after the account with its login time and type is in
        // the store and the database.
        notifyLoginSucceed();

        // 手机号登录无需查询手机绑定状态 @{
        if (account.loginType != LoginType.Phone &&
                CoreFactory.getCore(IProfileCore.class) != null) {
            // Logins that were not auto-logins use the ToBind query, and auto-logins use the plain
            // state query. Phone logins skip both.
            if (!account.autoLogin) {
                CoreFactory.getCore(IProfileCore.class).reqPhoneBindStateToBind(UriProvider.UDB_PHONE_BIND_STATE_URL);
            } else {
                CoreFactory.getCore(IProfileCore.class).reqPhoneBindState(UriProvider.UDB_PHONE_BIND_STATE_URL);

            }
        }
        // @}
    }

    private void notifyLoginSucceed() {
        Account account = getCurrentAccount();
        if (account != null) {
            MLog.info(TAG, "notifyLoginSucceed userID: %s requestCode:%s", account.userId, mRequestCode);
            // Posted on both the bus and the behavior relay with the pending request code, which
            // is then cleared so it tags one login only.
            mRxBus.post(new IAuthClient_onLoginSucceed_EventArgs(account.userId, mRequestCode));
            RxBehaviorRelay.Companion.getInstance().post(new IAuthClient_onLoginSucceed_EventArgs(account.userId, mRequestCode));
            mRequestCode = null;

            // Also sends the login report, clears last_state_logout and sends the per-type
            // statistic before answering callbacks.
            sendMPLoginReport(account.userId);
            CommonPref.instance().putBoolean("last_state_logout", false);

            sendLoginSucceedThirdTypeStatistic(account.thirdPartyType);
            // Each queued third-party callback gets the uid and the current web token from
            // AuthSDK, and the list is then emptied.
            for (LoginAuthCallback cb : authCallbacks) {
                cb.onSuccess(account.userId, AuthSDK.getWebToken());
            }
            authCallbacks.clear();
        }
    }

    private void sendLoginSucceedThirdTypeStatistic(ThirdType thirdType) {
        // Only None and three third-party types report, each with its own ufrom code (5, 7, 9 and
        // 8 here). Any other type sends nothing.
        if (thirdType.equals(ThirdType.None)) { //YY帐号
            sendSjyyinfoStatistic(LoginUtil.getUid(), 5,
                    getLoginIp(), getLoginPort());
        } else if (thirdType.equals(ThirdType.QQ)) {
            sendSjyyinfoStatistic(LoginUtil.getUid(), 7,
                    getLoginIp(), getLoginPort());
        } else if (thirdType.equals(ThirdType.SINA)) {
            sendSjyyinfoStatistic(LoginUtil.getUid(), 9,
                    getLoginIp(), getLoginPort());
        } else if (thirdType.equals(ThirdType.WECHAT)) {
            sendSjyyinfoStatistic(LoginUtil.getUid(), 8,
                    getLoginIp(), getLoginPort());
        }
    }

    private void onAnonymousLogin(boolean onAnonymousLogin) {
        MLog.info(TAG, "onAnonymousLogin=%s, CurrentAccount: %s", onAnonymousLogin, getCurrentAccount());
        // Stores the flag and always posts it. Only the anonymous case sends a statistic, with
        // ufrom 3.
        mAnonymous = onAnonymousLogin;
        if (onAnonymousLogin) {
            //上报匿名登陆的。
            sendSjyyinfoStatistic(getUserId(), 3, getLoginIp(), getLoginPort());
        }
        mRxBus.post(new IAuthClient_onLoginAccountOnAnonymous_EventArgs(onAnonymousLogin));
    }


    private void sendSjyyinfoStatistic(long uid, int ufrom, String ip, String port) {
        // Builds one report with uid, ufrom, login ip and port, and the device IMSI. Any Throwable
        // is caught and logged, so a reporting failure does not escape into the login flow.
        try {
            String contentActSjyyLogin = "sjyyinfo";
            StatisContent content = new StatisContent();
            content.put("uid", uid);
            content.put("ufrom", ufrom);
            content.put("log_ip", ip);
            content.put("port", port);
            content.put("imsi", TelephonyUtils.getIMSI(BasicConfig.getInstance().getAppContext()));
            HiidoSDK.instance().reportStatisticContent(contentActSjyyLogin, content);
        } catch (Throwable ex) {
            MLog.error(TAG, ex);
        }
    }

    /**
     * 如果是之前自动登录相关业务 就删除
     */
    private void deleteLoginRecord(boolean clearDB) {
        LastLoginAccountInfo lastLoginAccountInfo = getDb().getLastLoginAccount();
        // Acts only when the stored record has the current account's name. With clearDB the
        // account is also deleted, which logs out first if it is active. The record's autoLogin is
        // then cleared and written back in both cases.
        if (lastLoginAccountInfo != null && lastLoginAccountInfo.name != null
                && lastLoginAccountInfo.name.equals(
                LoginUtil.getAccountName())) {
            MLog.info(TAG, "deleteLoginRecord to deleteAccount");
            if (clearDB) {
                deleteAccount(lastLoginAccountInfo);
            }
            lastLoginAccountInfo.autoLogin = false;
            getDb().updateLastLoginAccount(lastLoginAccountInfo);
        }
    }

    /**
     * 登陆用户变化
     */
    private void onLoginAccountChanged(long oldUid, long newUid) {
        MLog.info(TAG, "onLoginAccountChanged. oldUid=%d,newUid=%d", oldUid, newUid);
        //公布登陆用户改变事件
        mRxBus.post(new IAuthClient_onLoginAccountChanged_EventArgs(oldUid, newUid));
    }

    /**
     * 重设当前用户的登录类型为未知
     */
    private static void resetLoginTypeOfCurrentAccount() {
        // Third-party accounts and accounts already at None are left alone. Other types become
        // None, and onLoginSucceed later restores mLastTryLoginType.
        Account account = getCurrentAccount();
        if (account != null
                && account.loginType != LoginType.ThirParty
                && account.loginType != LoginType.None) {
            Account.Builder builder = new Account.Builder(account);
            builder.setLoginType(LoginType.None);
            YCloudStore.INSTANCE.dispatch(new UpdateCurrentAccountAction(builder.build()));
        }
    }

    /**
     * 登录失败
     *
     * @param err the Exception
     */
    private void onLoginFail(CoreError err) {
        // The order is fixed: reset the type, move to Failed, post the fail event with the
        // account's third-party type (None with no account), then give every queued callback a
        // code-and-message text and clear the list.
        MLog.info(TAG, "account=%s,uid=%d,thirdPartyType=%s login failed with code=%d,desc=%s",
                LoginUtil.getAccountName(), getUserId(), LoginUtil.getThirdPartyLoginType(),
                err.code, err.message);
        resetLoginTypeOfCurrentAccount();
        setAndNotifyStateChange(LoginStateType.Failed);
        Account account = getCurrentAccount();
        mRxBus.post(new IAuthClient_onLoginFail_EventArgs(err, account == null ? ThirdType.None : account.thirdPartyType));
        for (LoginAuthCallback cb : authCallbacks) {
            cb.onFailed("errorCode = " + err.code + ", errMsg = " + err.message);
        }
        authCallbacks.clear();
    }

    /**
     * 检查通知用户被踢信息
     */
    @Override
    public void checkNotifyKickoff() {
        // Replays the stored kick-off until responseKickoff acknowledges it; once acknowledged,
        // calls do nothing.
        if (!hasNotifyKickoff) {

            if (getCurrentAccount() != null)
                MLog.warn(TAG, "checkNotifyKickoff account " + getCurrentAccount().name + " is kicked off");

            setAndNotifyStateChange(LoginStateType.NotLogin);
            mRxBus.post(new IAuthClient_onKickOff_EventArgs(strReason, uReason));
        }
    }

    /**
     * notify main thread has received this message
     */
    @Override
    public void responseKickoff() {
        MLog.warn(TAG, "responseKickoff");
        hasNotifyKickoff = true;
    }

    private void clearPasswordInDb() {
        // Runs on a password-reset kick-off. The stored record for the current account name loses
        // its password and autoLogin, and the in-memory account gets the same two changes.
        MLog.info(TAG, "clearPasswordInDb");
        Account account = getCurrentAccount();
        LastLoginAccountInfo lastLoginAccountInfo = getDb().getLastLoginAccount();
        if (lastLoginAccountInfo != null && lastLoginAccountInfo.name != null
                && lastLoginAccountInfo.name.equals(
                LoginUtil.getAccountName())) {
            lastLoginAccountInfo.autoLogin = false;
            lastLoginAccountInfo.encryptedPassword = "";
            getDb().saveLastLoginAccount(lastLoginAccountInfo);
        }

        Account.Builder builder = new Account.Builder(account);
        builder.setEncryptedPassword("")
                .setAutoLogin(false);
        YCloudStore.INSTANCE.dispatch(new UpdateCurrentAccountAction(builder.build()));
    }

    /**
     * callback the response of query phone bind state
     *
     * @param busEventArgs
     */
    @BusEvent(sync = true)
    public void onBroadcastPhoneBindStateToBind(IProfileClient_onBroadcastPhoneBindStateToBind_EventArgs busEventArgs) {
        int status = busEventArgs.getStatus();
        // Status 0 only logs. Any other value starts the bind-phone logic in ILoginPromtUnionCore.
        if (status == 0) {
            MLog.info(TAG, "phone is binded");
        } else {
            // 弹出绑定手机信息界面
            ICoreManagerBase.getCore(ILoginPromtUnionCore.class).bindPhoneLogic();
        }
    }

    /**
     * 取消登陆请求
     */
    public boolean cancelRequest() {
        // Asks the protocol to cancel the pending request. Unlike cancelLogin, it touches no
        // statistics or flags.
        int retCode = loginProtocol.cancel();
        if (retCode == 0) {
            MLog.info(TAG, "send cancelRequest OK");
            return true;
        } else {
            MLog.warn(TAG, "send cancelRequest fail, retCode=%d", retCode);
            return false;
        }
    }


    /**
     * verify pic code by auth server, must invoke when verification window returned.
     * in the scene of login by password
     *
     * @param inputedPicCode pic code input by user.
     */
    public boolean verifyPicCode(String inputedPicCode) {
        // Sends strategy 1 with the user's text. It leaves mCurrentVerifyStrategy unchanged;
        // notifyNextVerifies set it to 1 when it chose the picture.
        return authInternal(1, inputedPicCode);
    }

    /**
     * 刷新验证码图片
     */
    public boolean refreshPicCode() {
        Account account = getCurrentAccount();
        if (account == null)
            return false;

        // The new picture arrives later as RefreshPicCodeEventArgs, which the refresh handler
        // re-posts for the UI.
        int ret = loginProtocol.refreshPicCode(account.name);
        if (ret == 0) {
            MLog.info(TAG, "Req refresh pic code OK");
            return true;
        } else {
            MLog.warn(TAG, "Req refresh pic code failed");
            return false;
        }
    }

    private void sendMPLoginReport(final long uid) {
        // The Pack is filled on the computation scheduler, then a main-looper handler sends it
        // with no delay. The push order is client type 1, device id, uid, local IP, current time.
        final Pack pack = new Pack();

        final Context context = BasicConfig.getInstance().getAppContext();
        final SafeDispatchHandler dispatchHandler = new SafeDispatchHandler(Looper.getMainLooper());

        // 在后台线程组包，再回到主线程经信令通道发送
        YYSchedulers.computation.scheduleDirect(new Runnable() {
            @Override
            public void run() {
                Uint32 clientType = new Uint32(1);
                String deviceID = TelephonyUtils.getImei(context);
                Uint64 yyuid = new Uint64(uid);
                String clientIP = NetworkUtils.getLocalIpAddress();
                Uint64 timeStamp = new Uint64(System.currentTimeMillis());
                pack.push(clientType);
                pack.push(deviceID);
                pack.push(yyuid);
                pack.push(clientIP);
                pack.push(timeStamp);
                if (MLog.isLogLevelAboveDebug())
                    MLog.debug(TAG, "sendMPLoginReport yyuid=%d, clientIP=%s", yyuid.longValue(), clientIP);
                final Runnable loginEventPostRunnable = new Runnable() {

                    @Override
                    public void run() {
                        loginProtocol.transmitDataViaSignalTunel(MP_Login_ServiceName, MP_Login, pack.toBytes());
                    }
                };

                dispatchHandler.postDelayed(
                        loginEventPostRunnable,
                        0);
            }
        });
    }

    @Override
    public LastLoginAccountInfo getLastLoginAccount() {

        Account currentAccount = getCurrentAccount();
        // Prefers the in-memory account when it has a positive uid, converting it fresh; otherwise
        // it returns the database copy.
        if (null != currentAccount && currentAccount.userId > 0) {
            return AccountConverter.toLastLoginAccountInfo(currentAccount);
        } else {
            return getDb().getLastLoginAccount();
        }
    }

    /**
     * clear the saved information of last login account, <br/>
     * including encrypted password, id, etc..
     */
    public void clearLastLoginAccount() {
        if (MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "clearLastLoginAccount");
        }
        getDb().clearLastLoginAccount();
    }

    public void saveLastLoginAccount(LastLoginAccountInfo account) {
        // Null input is ignored. When the record belongs to the current uid and has no avatar url,
        // the current account's url is copied in before saving.
        if (account == null) {
            MLog.warn(TAG, "saveLastLoginAccount, account is null");
            return;
        }

        MLog.info(TAG, "saveLastLoginAccount, name: %s, iconUrl: %s, id: %d",
                account.name, account.iconUrl, account.userId);

        Account currentAccount = getCurrentAccount();
        if (currentAccount != null) {
            if (MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, "saveLastLoginAccount, currentAccount name: %s", currentAccount);
            }
            if (currentAccount.userId == account.userId && TextUtils.isEmpty(account.iconUrl)) {
                // userId is equals but avatar url is empty
                account.iconUrl = currentAccount.iconUrl;
            }
        } else {
            if (MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, "saveLastLoginAccount, currentAccount is null");
            }
        }

        getDb().saveLastLoginAccount(account);
    }

    /**
     * 获取上次登出账号
     */
    private Account lastLogoutAccount() {
        return YCloudStore.INSTANCE.getState().getLastLogoutAccount();
    }

    public AccountInfo getLastLogoutAccount() {
        Account lastLogoutAccount = lastLogoutAccount();
        // With no usable last-logout account in the store, the database's last login record is
        // converted, cached in the store for later calls, and returned.
        if (lastLogoutAccount != null && lastLogoutAccount.userId > 0) {
            return AccountConverter.toAccountInfo(lastLogoutAccount);
        } else {
            AccountInfo info = getDb().getLastLoginAccount();
            lastLogoutAccount = AccountConverter.toAccountBuilder(info).build();
            YCloudStore.INSTANCE.dispatch(new YCloudState_LastLogoutAccountAction(lastLogoutAccount));
            return info;
        }
    }

    public void requestAllAccounts() {
        // The result comes back asynchronously through onQueryAllAccounts.
        getDb().queryAllAccounts();
    }

    public void deleteAccount(AccountInfo info) {
        if (info == null)
            return;
        // 删除纪录之前，如果当前在这个帐号上，则做登出操作
        if (getCurrentAccount() != null && YCloudStore.INSTANCE.getState().getLoginModel() != null && YCloudStore.INSTANCE.getState().getLoginModel().getLoginState() != LoginStateType.NotLogin
                && !StringUtils.isEmptyString(info.name)
                && !StringUtils.isEmptyString(LoginUtil.getAccountName())
                && info.name.equals(LoginUtil.getAccountName())) {
            logout();
        }
        // The record and its stored credit are removed after any logout, so relogin can no longer
        // take the credit path for this uid.
        getDb().deleteAccount(info);
        LoginProtocol.Factory.get().clearCredit(info.userId);

    }

    /**
     * 查询全部登陆用户
     *
     * @param busEventArgs
     */
    @BusEvent(sync = true)
    public void onQueryAllAccounts(IAuthDbClient_onQueryAllAccounts_EventArgs busEventArgs) {
        List<AccountInfo> accounts = busEventArgs.getAccounts();
        CoreError error = busEventArgs.getError();
        // Forwards either the list or the error, never both. A database error is relabelled as an
        // Auth-domain error.
        if (error == null) {
            mRxBus.post(new IAuthClient_onRequestAllAccounts_EventArgs(accounts, null));
        } else {
            error.domain = CoreError.Domain.Auth;
            mRxBus.post(new IAuthClient_onRequestAllAccounts_EventArgs(null, error));
        }
    }

    /**
     * Login IP and port from the last init self-info reply, used by the statistics reports.
     */
    private String ip;
    private String port;

    public String getLoginIp() {
        return ip;
    }

    public String getLoginPort() {
        return port;
    }

    private String ipIntToIpStr(long ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    /**
     * Cookie from the last init self-info reply.
     */
    private String cookie;

    /**
     * 获取收到的Cookie
     */
    @Override
    public String getCookie() {
        return cookie;
    }

    /**
     * 获取用户的登录名
     *
     * @return passport
     */
    public String getPassport() {
        Account account = getCurrentAccount();
        return account == null ? null : account.passport;
    }

    public void setLoginRequestCode(String code) {
        mRequestCode = code;
    }

    /**
     * 设置当前登录账号的第三方登录方式
     */
    public void setThirdPartyLoginType(ThirdType thirdType) {
        Account account = getCurrentAccount();
        if (MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "setThirdPartyLoginType, new ThirdType: %s, current account: %s", thirdType, getCurrentAccount());
        }
        // Does nothing when the current account already has this type. Otherwise it dispatches an
        // update built only from the new type.
        if (account != null && account.thirdPartyType == thirdType)
            return;
        Account.Builder builder = new Account.Builder();
        builder.setThirdPartyType(thirdType);
        YCloudStore.INSTANCE.dispatch(new UpdateCurrentAccountAction(builder.build()));
    }

    /**
     * QUERY LOGIN DAY if login
     *
     * @param busEventArgs
     */
    @BusEvent(sync = true)
    public void onQueryLoginDay(ILoginDayClient_onQueryLoginDay_EventArgs busEventArgs) {
        // Only logs, and only at debug level.
        int result = busEventArgs.getResult();
        int count = busEventArgs.getCount();
        long uid = busEventArgs.getUid();
        if (result == 0) {
            if (MLog.isLogLevelAboveDebug())
                MLog.debug(TAG, "onQueryLoginDay ----- count:" + count + " uid:" + uid);
        } else {
            if (MLog.isLogLevelAboveDebug())
                MLog.debug(TAG, "onQueryLoginDay fail");
        }
    }

    public void cancelLogin() {
        // Does not stop the request. When online it records a cancel with code 1002 in sampling.
        // It also raises isLoginCancelled so sendStatistics skips the next failure reply instead
        // of reporting it again.
        MLog.info(TAG, "cancelLogin");
        isLoginCancelled = true;

        // 如果正常网络下，则上报登录取消统计
        if (NetworkUtils.isNetworkStrictlyAvailable(getContext())) {
            // 请求登录登录相关统计 @{
            StatisticService.instance().get(LoginSampling.class).responseReceivedWhenLogin(false, 1002, 0);
            //}@
        } else {
            StatisticService.instance().get(LoginSampling.class).cancle();
        }
    }

    private void registLoginApEvent() {
        // Like the other handlers, it observes on the main thread, and its error consumer only
        // logs. An error ends an Rx subscription.
        mRxBus.register(LoginApEventArgs.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LoginApEventArgs>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull LoginApEventArgs loginApEventArgs) throws Exception {
                        MLog.info(TAG, "onAuthRes: Login AP success");
                        // Reaching the access point while still anonymous re-announces anonymous
                        // login, statistic included.
                        if (mAnonymous) {
                            onAnonymousLogin(mAnonymous);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.error(TAG, "Throwable: " + throwable);
                    }
                });
    }

    private void registLoginResEvent() {
        mRxBus.register(LoginResEventArgs.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LoginResEventArgs>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull LoginResEventArgs loginResEventArgs) throws Exception {
                        MLog.warn(TAG, "onAuthRes: Login AP failed");
                        String resMsg;
                        // Timeout is dropped entirely: no failure and no statistic. Other types
                        // fail the login with the event's code and a type-specific message, then
                        // report through sendStatistics.
                        switch (loginResEventArgs.type) {
                            case NetBroken:
                                resMsg = "网络错误";
                                break;
                            case Apkickoff:
                                resMsg = "强制踢人错误";
                                break;
                            case Timeout:
                                return;
                            default:
                                resMsg = "未知错误";
                                break;
                        }
                        CoreError error = new CoreError(CoreError.Domain.Auth, loginResEventArgs.resCode, resMsg);
                        onLoginFail(error);

                        sendStatistics(loginResEventArgs.type, loginResEventArgs.resCode);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.error(TAG, "Throwable: " + throwable);
                    }
                });
    }

    public void registLoginSuccessEvent() {
        mRxBus.register(LoginSuccessEventArgs.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LoginSuccessEventArgs>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull LoginSuccessEventArgs loginSuccessEventArgs) throws Exception {
                        MLog.info(TAG, "LoginSuccessEventArgs Success, uid=%s,yyid=%s isNewUser = %b", loginSuccessEventArgs.uid, loginSuccessEventArgs.yyid, loginSuccessEventArgs.isNewUser);
                        HiidoSDK.instance().reportLogin(loginSuccessEventArgs.uid);
                        // Records the new-user flag and leaves anonymous mode. Completing the
                        // login is left to the self-info handler.
                        isNewUser = loginSuccessEventArgs.isNewUser;
                        mAnonymous = false;

                        if (isNewUser) {
                            mRxBus.post(new IAuthClient_onNewUserFirstLoginSuccess_EventArgs(String.valueOf(loginSuccessEventArgs.uid)));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.error(TAG, "Throwable: " + throwable);
                    }
                });
    }

    public void registNextVerifyEvent() {
        mRxBus.register(NextVerifyEventArgs.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NextVerifyEventArgs>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull NextVerifyEventArgs nextVerifyEventArgs) throws Exception {
                        // Every request for further verification goes to notifyNextVerifies, which
                        // picks one strategy to prompt for.
                        notifyNextVerifies(nextVerifyEventArgs.verifyList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.error(TAG, "Throwable: " + throwable);
                    }
                });
    }

    public void registNextVerifyFailedEvent() {
        mRxBus.register(NextVerifyFailedEventArgs.class)
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NextVerifyFailedEventArgs>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull NextVerifyFailedEventArgs nextVerifyFailedEventArgs) throws Exception {
                        // A failure that the strategy logic does not handle ends the login with
                        // the server's code and message.
                        if (!notifyNextVerifyFailed(nextVerifyFailedEventArgs.verifyList)) {
                            MLog.warn(TAG, "NextVerifyFailedEventArgs: default verify failed");
                            CoreError coreError = new CoreError(CoreError.Domain.Auth,
                                    nextVerifyFailedEventArgs.errCode,
                                    nextVerifyFailedEventArgs.errMsg);
                            onLoginFail(coreError);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.error(TAG, "Throwable: " + throwable);
                    }
                });
    }

    public void registLoginFailedEvent() {
        mRxBus.register(LoginFailedEventArgs.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LoginFailedEventArgs>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull LoginFailedEventArgs loginFailedEventArgs) throws Exception {
                        MLog.warn(TAG, "LoginFailedEventArgs,errCode=%d,desc=%s", loginFailedEventArgs.errCode, loginFailedEventArgs.errMsg);
                        // Pending verification is dropped first. The matching stored record then
                        // loses autoLogin without being deleted, the login fails, and the
                        // session-end event and last_state_logout follow.
                        clearVerifyStrategyCache();

                        deleteLoginRecord(false);
                        CoreError coreError = new CoreError(CoreError.Domain.Auth, loginFailedEventArgs.errCode, loginFailedEventArgs.errMsg);
                        onLoginFail(coreError);

                        mRxBus.post(new IAuthClient_onLoginFailSessionEnd_EventArgs(coreError));
                        CommonPref.instance().putBoolean("last_state_logout", true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.error(TAG, "Throwable: " + throwable);
                    }
                });
    }

    public void registNotRecvSmsEvent() {
        mRxBus.register(NotRecvSmsEventArgs.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NotRecvSmsEventArgs>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull NotRecvSmsEventArgs notRecvSmsEventArgs) throws Exception {
                        mRxBus.post(new IAuthClient_onSmsUpNotReceived_EventArgs());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.error(TAG, "Throwable: " + throwable);
                    }
                });
    }

    public void registCreditInvalidEvent() {
        mRxBus.register(CreditInvalidEventArgs.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CreditInvalidEventArgs>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull CreditInvalidEventArgs creditInvalidEventArgs) throws Exception {
                        MLog.warn(TAG, "uiAction: credit invalid");
                        // The credit is cleared before the current account is nulled, because the
                        // uid is read from that account. onLoginFail then reports ThirdType.None
                        // because no account remains.
                        clearVerifyStrategyCache();
                        if (getCurrentAccount() != null) {
                            LoginProtocol.Factory.get().clearCredit(getCurrentAccount().userId);
                        }
                        YCloudStore.INSTANCE.dispatch(new UpdateCurrentAccountAction(null));
                        CoreError coreError = new CoreError(CoreError.Domain.Auth, creditInvalidEventArgs.errCode, creditInvalidEventArgs.errMsg);
                        onLoginFail(coreError);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.error(TAG, "Throwable: " + throwable);
                    }
                });
    }

    /**
     * 检查短信是否发送
     */
    public boolean checkUpSms() {
        Account account = getCurrentAccount();
        if (account == null) {
            MLog.warn(TAG, "current account is null.");
            return false;
        }
        // Asks the protocol to check the uplink SMS for the current name and encrypted password.
        // With no current account it returns false.
        int retCode = loginProtocol.checkUpSms(account.name, account.encryptedPassword);
        if (retCode == 0) {
            MLog.info(TAG, "send CheckSmsUpReq OK.");
            return true;
        } else {
            MLog.warn(TAG, "send CheckSmsUpReq failed,errCode=%d", retCode);
            return false;
        }
    }

    public void registSaveLastLoginAcountEvent() {
        mRxBus.register(SaveLastLoginAcountEventArgs.class)
                .subscribe(new Consumer<SaveLastLoginAcountEventArgs>() {
                    @Override
                    public void accept(SaveLastLoginAcountEventArgs eventArgs) throws Exception {
                        if (eventArgs != null) {
                            // Updates the online state on the last login record, persists it, and
                            // makes the converted record the current account.
                            LastLoginAccountInfo accountInfo = getLastLoginAccount();
                            if (accountInfo != null) {
                                MLog.info(TAG, "SaveLastLoginAcountEventArgs");
                                accountInfo.onlineState = eventArgs.getOnlineState();
                                saveLastLoginAccount(accountInfo);

                                Account.Builder builder = AccountConverter.toAccountBuilder(accountInfo);
                                YCloudStore.INSTANCE.dispatch(new UpdateCurrentAccountAction(builder.build()));
                            }
                        }
                    }
                }, RxUtils.errorConsumer(TAG));
    }

    public void registSmsCodeDownEvent() {
        mRxBus.register(SmsCodeDownEventArgs.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SmsCodeDownEventArgs>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull SmsCodeDownEventArgs smsCodeDownEventArgs) throws Exception {
                        // Posts one of three results: 3 with a picture challenge when the verify
                        // list holds strategy 1, 1 with the server error, or 0 on success. The
                        // last argument is the inverse of isUserExist. A verify list without
                        // strategy 1 posts nothing.
                        if (smsCodeDownEventArgs.verifyList != null) {
                            MLog.info(TAG, "onSmsCodeEvent,Server need NEXT_VERIFY");
                            for (NextVerify nv : smsCodeDownEventArgs.verifyList) {
                                //根据协议读取服务器发来的图片验证码等信息
                                if (nv.strategy == 1) {
                                    MLog.info(TAG, "next verify: PICCODE");
                                    DynamicAuth dynamicAuth = newDynamicAuth(nv);
                                    mRxBus.post(new IAuthClient_onSmsCodeDown_EventArgs(3,
                                            0, null, dynamicAuth, !smsCodeDownEventArgs.isUserExist));
                                    break;
                                }
                            }
                        } else {
                            if (smsCodeDownEventArgs.errMsg != null) {
                                MLog.error(TAG, "Server send SMS(down) error,errCode=%d,desc=%s.", smsCodeDownEventArgs.errCode,
                                        smsCodeDownEventArgs.errMsg);
                                mRxBus.post(new IAuthClient_onSmsCodeDown_EventArgs(
                                        1,
                                        smsCodeDownEventArgs.errCode, smsCodeDownEventArgs.errMsg, null, !smsCodeDownEventArgs.isUserExist));
                            } else {
                                MLog.info(TAG, "Server send SMS(down) OK.");
                                mRxBus.post(new IAuthClient_onSmsCodeDown_EventArgs(
                                        0, 0, null, null, !smsCodeDownEventArgs.isUserExist));
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.error(TAG, "Throwable: " + throwable);
                    }
                });
    }

    public void registAnonymousLoginEvent() {
        mRxBus.register(AnonymousLoginEventArgs.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AnonymousLoginEventArgs>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull AnonymousLoginEventArgs eventArgs) throws Exception {
                        MLog.info(TAG, "onAnonymousLogin=%s, mAnonymousUid=%s, CurrentAccount: %s",
                                eventArgs.isAnonymous(), eventArgs.getAnonymousUid(), getCurrentAccount());
                        // The event's flag and uid replace the cached values. getAnoymousUid then
                        // returns this uid without asking the protocol, unless the uid is 0.
                        mAnonymous = eventArgs.isAnonymous();
                        mAnonymousUid = eventArgs.getAnonymousUid();
                        if (mAnonymous) {
                            //上报匿名登陆的。
                            sendSjyyinfoStatistic(LoginUtil.getUid(), 3, null, null);
                        }
                        mRxBus.post(new IAuthClient_onLoginAccountOnAnonymous_EventArgs(mAnonymous));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.error(TAG, "Throwable: " + throwable);
                    }
                });
    }

    public void registRefreshPicCodeEvent() {
        mRxBus.register(RefreshPicCodeEventArgs.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RefreshPicCodeEventArgs>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull RefreshPicCodeEventArgs refreshPicCodeEventArgs) throws Exception {
                        mRxBus.post(new IAuthClient_onRefreshPicCode_EventArgs(refreshPicCodeEventArgs.isSuccess,
                                refreshPicCodeEventArgs.pic, refreshPicCodeEventArgs.errCode, refreshPicCodeEventArgs.description, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.error(TAG, "Throwable: " + throwable);
                    }
                });
    }

    public void registKickoffEvent() {
        mRxBus.register(KickoffEventArgs.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<KickoffEventArgs>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull KickoffEventArgs kickoffEventArgs) throws Exception {
                        // Clearing hasNotifyKickoff lets checkNotifyKickoff replay the notice
                        // until it is acknowledged.
                        hasNotifyKickoff = false;
                        uReason = kickoffEventArgs.resCode;
                        strReason = kickoffEventArgs.resMsg.getBytes();
                        MLog.warn(TAG, "account %s is kicked off, reason: %d",
                                LoginUtil.getAccountName(), uReason);

                        // Reason 12 clears the stored password. Any other reason sets
                        // has_been_kickoff and records the uid, which blocks autoLogin until
                        // loginInternal clears it.
                        if (uReason == KICKOFF_REASON_RESET_PASSWORD) {
                            clearPasswordInDb();
                            MLog.info(TAG, "onKickOff to deleteAccount");
                        } else {
                            CommonPref.instance().putBoolean("has_been_kickoff", true);
                            CommonPref.instance().putLong("userId", LoginUtil.getUid());
                        }

                        // The store learns whether this was a password reset before the state
                        // drops to NotLogin and the kick-off event goes out.
                        YCloudStore.INSTANCE.dispatch(new KickoffAction(uReason == KICKOFF_REASON_RESET_PASSWORD));
                        setAndNotifyStateChange(LoginStateType.NotLogin);
                        mRxBus.post(new IAuthClient_onKickOff_EventArgs(strReason, uReason));

                        if (CoreFactory.getCore(ISubscribeCore.class) != null)
                            CoreFactory.getCore(ISubscribeCore.class).updateBookAnchorLivingTipsShowState(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.error(TAG, "Throwable: " + throwable);
                    }
                });
    }

    public void registStatusEvent() {
        mRxBus.register(LoginStateEventArgs.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LoginStateEventArgs>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull LoginStateEventArgs loginStateEventArgs) throws Exception {
                        // Mirrors the protocol's state into the stores; an unchanged state emits
                        // nothing.
                        setAndNotifyStateChange(loginStateEventArgs.mState);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.error(TAG, "registStatusEvent: %s", throwable);
                    }
                });
    }

    public void registSelfInfoEvent() {
        mRxBus.register(SelfInfoEventArgs.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SelfInfoEventArgs>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull SelfInfoEventArgs selfInfoEventArgs) throws Exception {
                        // Snapshot taken before any update; the uid comparison below uses it.
                        Account account = getCurrentAccount();
                        MLog.info(TAG, "selfInfoEventArgs.isInit:%s isReqLogin:%s", selfInfoEventArgs.isInit, isReqLogin);
                        // Only an init reply carries credentials and changes the account. Any
                        // reply then ends in onLoginSucceed when the current uid is positive, or
                        // in onLoginFail with 1003 otherwise.
                        if (selfInfoEventArgs.isInit) {
                            clearVerifyStrategyCache();
                            imLoginPassword = selfInfoEventArgs.password;
                            ticket = selfInfoEventArgs.ticket;

                            cookie = selfInfoEventArgs.cookie;

                            ip = selfInfoEventArgs.ip;
                            port = selfInfoEventArgs.port;

                            Account.Builder builder = new Account.Builder(account);
                            builder.setPassport(selfInfoEventArgs.passport);

                            long uid = selfInfoEventArgs.uid;
                            // The old uid in the change event is 0 for a first login: no account,
                            // or the same uid with a non-positive id or a pending own request.
                            // Otherwise it is the old id. For example, account 100 with isReqLogin
                            // true and reply 100 gives (0, 100); account 100 with no request and
                            // reply 200 gives (100, 200).
                            if (account == null || (account.userId == uid && (account.userId <= 0 || isReqLogin))) {
                                // 第一次登陆, uid相等且自己先给自己设置
                                onLoginAccountChanged(0, selfInfoEventArgs.uid);
                            } else {
                                // 切换账号的情况
                                onLoginAccountChanged(account.userId, selfInfoEventArgs.uid);
                            }

                            builder.setUserId(selfInfoEventArgs.uid);
                            account = builder.build();

                            SelfInfo.Builder selfInfoBuilder;
                            if (account != null) {
                                selfInfoBuilder = new SelfInfo.Builder();
                                selfInfoBuilder.setImPassword(imLoginPassword)
                                        .setTicket(selfInfoEventArgs.ticket)
                                        .setCookie(selfInfoEventArgs.cookie)
                                        .setIp(selfInfoEventArgs.ip)
                                        .setPort(selfInfoEventArgs.port);
                                MLog.info(TAG, "selfInfoEventArgs my info: uid=%d,passport=%s,nick=%s,sign=%s,cookie length=%d,ticket length=%d,ip=%s,port=%s,isReqLogin=%s", uid,
                                        account.passport,
                                        selfInfoEventArgs.nickName,
                                        selfInfoEventArgs.signature,
                                        selfInfoEventArgs.cookie.length(),
                                        selfInfoEventArgs.ticket.length(),
                                        selfInfoEventArgs.ip,
                                        selfInfoEventArgs.port, isReqLogin);
                            }
                            if (isReqLogin) {
                                isReqLogin = false;
                            }

                            // The store receives the passport and the new uid before the success
                            // check below reads getCurrentAccount.
                            YCloudStore.INSTANCE.dispatch(new UpdateCurrentAccountAction(builder.build()));
                        }

                        if (getCurrentAccount() != null
                                && getCurrentAccount().userId > 0) {
                            // Ends the sampling and the performance timer that loginInternal
                            // started.
                            StatisticService.instance().get(LoginSampling.class).responseReceived(true, 0);
                            PerfSDK.instance().end(50038, "login");
                            mAnonymous = false;
                            onLoginSucceed();
                        } else {
                            MLog.error(TAG, "login failed uid = " + LoginUtil.getUid());
                            onLoginFail(new CoreError(CoreError.Domain.Auth, 1003));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error ends the Rx subscription, so the handler subscribes again to
                        // keep receiving self-info.
                        registSelfInfoEvent();
                        MLog.error(TAG, "Throwable: " + throwable);
                    }
                });
    }

    private static Account getCurrentAccount() {
        // Returns null when the store has no state, so every caller must handle a null account.
        if (YCloudStore.INSTANCE.getState() == null) { //for crash stack
            MLog.error(TAG, "YCloudStore.INSTANCE.getState() return null just for stack");
            return null;
        }
        return YCloudStore.INSTANCE.getState().getCurrentAccount();
    }

    public boolean isForceBindMode(int errCode, String errDesc) {
        // Both the code 1000057 and a fixed address fragment in the description must match. An
        // empty description never does.
        if (errCode == 1000057
                && !TextUtils.isEmpty(errDesc)
                && errDesc.contains("thirdlogin.yy.com/open/loginbind/v2/index.do")) {
            MLog.info(TAG, "isForceBindMode");
            return true;
        }
        return false;
    }

    public boolean isThirdPartyUpdatePortrait() {
        // Returns false when ILoginUnionCore is absent.
        ILoginUnionCore core = ICoreManagerBase.getCore(ILoginUnionCore.class);
        if (core != null) {
            return core.isThirdPartyUpdatePortrait();
        }
        return false;
    }

    public boolean isWXAppInstalled() {
        return CoreFactory.getCore(ILoginUnionCore.class).isWXAppInstalled();
    }

    public void navigationToLogin(Context context, long sid, boolean bindSidWithAccount) {
        // These navigation helpers delegate to ILoginUnionCore and do nothing when that core is
        // absent.
        ILoginUnionCore core = ICoreManagerBase.getCore(ILoginUnionCore.class);
        if (core != null)
            core.navigationToLogin(context, sid, bindSidWithAccount);
    }

    public void toLogin(Context act, MomentInfo momentInfo) {
        ILoginUnionCore core = ICoreManagerBase.getCore(ILoginUnionCore.class);
        if (core != null)
            core.toLogin(act, momentInfo);
    }

    public void toLoginFrom(Context act, String fromAction) {
        ILoginUnionCore core = ICoreManagerBase.getCore(ILoginUnionCore.class);
        if (core != null)
            core.toLoginFrom(act, fromAction);
    }

    public void toLogin(Context act, long sid, long ssid) {
        ILoginUnionCore core = ICoreManagerBase.getCore(ILoginUnionCore.class);
        if (core != null)
            core.toLogin(act, sid, ssid);
    }

    public void toLogin(Context context, long sid, boolean bindSidWithAccount) {
        ILoginUnionCore core = ICoreManagerBase.getCore(ILoginUnionCore.class);
        if (core != null)
            core.toLogin(context, sid, bindSidWithAccount);
    }

    @Override
    public Class<? extends FragmentActivity> getLoginActivityClass() {
        // Returns null when ILoginUnionCore is absent.
        ILoginUnionCore core = ICoreManagerBase.getCore(ILoginUnionCore.class);

        if (core != null) {
            return core.getLoginActivityClass();
        }

        return null;
    }

    public void toBindYYAccountActivityForResult(Context context, int requestCode) {
        ILoginUnionCore core = ICoreManagerBase.getCore(ILoginUnionCore.class);
        if (core != null) {
            core.toBindYYAccountActivityForResult(context, requestCode);
        }
    }

    private EventBinder mEventBinder;

    @Override
    public void onEventBind() {
        super.onEventBind();
        if (mEventBinder == null) {
            mEventBinder = new AuthCoreImpl$$EventBinder();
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
