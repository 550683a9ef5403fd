/*
 * Robolectric tests that drive the login core end to end against the local server modules. They
 * cover password, third-party, SMS and auto login, logout, account deletion, second-step
 * verification events, anonymous uids and bind state. Before acting, each test subscribes through
 * capture to the event types it expects. Because results arrive asynchronously on the bus, it then
 * waits with await until the captured count reaches the expected value. setUp starts the plugin
 * environment, logs out any remaining session and clears the stored last account, so every test
 * begins logged out with no record.
 */
package com.garvato.core.auth;

import static com.yy.mobile.plugin.ycloud.PluginTestStart.DEMO;
import static com.yy.mobile.plugin.ycloud.PluginTestStart.DEMO_PASSWORD;
import static com.yy.mobile.plugin.ycloud.PluginTestStart.DEMO_UID;
import static com.yy.mobile.plugin.ycloud.PluginTestStart.await;
import static com.yy.mobile.plugin.ycloud.PluginTestStart.capture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garvato.core.CoreFactory;
import com.garvato.core.auth.bind.IBindStateCore;
import com.garvato.core.user.UserInfo;
import com.yy.mobile.RxBus;
import com.yy.mobile.baseapi.model.store.YYStore;
import com.yy.mobile.bizmodel.login.ILoginCore;
import com.yy.mobile.bizmodel.login.LoginStateType;
import com.yy.mobile.bizmodel.login.LoginType;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.bizmodel.login.NextVerify;
import com.yy.mobile.bizmodel.login.QrCodeType;
import com.yy.mobile.bizmodel.login.ThirdType;
import com.yy.mobile.plugin.main.events.IAuthClient_onDynamicTokenErr_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onDynamicToken_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onLoginFail_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onLoginSucceed_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onLogout_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onRequestAllAccounts_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onSmsCodeDown_EventArgs;
import com.yy.mobile.plugin.main.events.IBindStateClient_onQueryBindState_EventArgs;
import com.yy.mobile.plugin.main.events.IUserClient_onRequestDetailUserInfo_EventArgs;
import com.yy.mobile.plugin.ycloud.PluginTestStart;
import com.yy.mobile.sdkwrapper.login.event.NextVerifyEventArgs;
import com.yy.mobile.sdkwrapper.login.event.NextVerifyFailedEventArgs;
import com.yy.mobile.server.AuthModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

/** Issue 6: login, logout, account records, bind state, verification events through ILoginCore. */
@RunWith(RobolectricTestRunner.class)
public class AuthLoginTest {

    /**
     * Holds every capture subscription. tearDown clears them so that listeners from one test do
     * not keep filling lists during the next.
     */
    private final CompositeDisposable subs = new CompositeDisposable();
    private AuthCoreImpl core;

    @Before
    public void setUp() {
        PluginTestStart.start();
        // The cast requires the registered ILoginCore to be AuthCoreImpl; any other implementation
        // fails here with ClassCastException.
        core = (AuthCoreImpl) CoreFactory.getCore(ILoginCore.class);
        // Logout runs only when earlier state remains. Clearing the last account afterwards
        // removes the record that autoLogin would otherwise use.
        if (LoginUtil.getCurrentAccount() != null || LoginUtil.isLogined()) {
            core.logout();
        }
        core.clearLastLoginAccount();
    }

    @After
    public void tearDown() {
        subs.clear();
    }

    private void loginDemo() {
        // The success list is captured before login so a fast success event cannot be missed. The
        // password goes in already hashed by core.getPasswdSha1.
        List<IAuthClient_onLoginSucceed_EventArgs> ok = capture(subs, IAuthClient_onLoginSucceed_EventArgs.class);
        core.login(DEMO, core.getPasswdSha1(DEMO_PASSWORD), LoginType.Passport, UserInfo.OnlineState.Online);
        await("login succeed", () -> !ok.isEmpty());
        // Only the first success event is checked, and its uid must be DEMO_UID.
        assertEquals(DEMO_UID, ok.get(0).getUid());
    }

    @Test
    public void passwordLoginSavesAccountMirrorsStateAndLogoutEndsIt() {
        // Detail events are captured before login because the detail request for the user follows
        // the login.
        List<IUserClient_onRequestDetailUserInfo_EventArgs> detail = capture(subs, IUserClient_onRequestDetailUserInfo_EventArgs.class);
        loginDemo();
        assertTrue(LoginUtil.isLogined());
        assertEquals(DEMO_UID, LoginUtil.getUid());
        // The store's uid is updated asynchronously, so the test waits for it instead of asserting
        // at once.
        await("YYStore uid", () -> YYStore.getState().getUid() == DEMO_UID);
        LastLoginAccountInfo stored = ((IAuthDbCore) CoreFactory.getCore(IAuthDbCore.class)).getLastLoginAccount();
        assertEquals(DEMO_UID, stored.userId);
        assertEquals(DEMO, stored.name);
        assertEquals(LoginType.Passport, stored.loginType);
        // A password login stores the record with autoLogin true. The logout at the end of this
        // test turns it back to false.
        assertTrue(stored.autoLogin);
        assertFalse(core.isNewUser());
        assertNotNull(core.getCookie());
        // anyMatch lets other detail events share the list, as long as one of them is for
        // DEMO_UID.
        await("user detail requested", () -> detail.stream().anyMatch(e -> e.getUserId() == DEMO_UID));

        List<IAuthClient_onRequestAllAccounts_EventArgs> all = capture(subs, IAuthClient_onRequestAllAccounts_EventArgs.class);
        core.requestAllAccounts();
        await("account list", () -> !all.isEmpty());
        assertTrue(all.get(0).getAccounts().stream().anyMatch(a -> DEMO.equals(a.name) && a.userId == DEMO_UID));

        List<IAuthClient_onLogout_EventArgs> out = capture(subs, IAuthClient_onLogout_EventArgs.class);
        core.logout();
        // The logout event is checked without waiting, so it is expected to be posted during
        // logout itself, exactly once.
        assertEquals(1, out.size());
        assertEquals(LoginStateType.NotLogin, LoginUtil.getLoginState());
        assertNull(LoginUtil.getCurrentAccount());
        assertFalse(core.getLastLoginAccount().autoLogin);
        // Logout clears the store's uid to 0, asynchronously.
        await("YYStore uid cleared", () -> YYStore.getState().getUid() == 0);
    }

    @Test
    public void wrongPasswordUnknownAccountAndThirdPartyFail() {
        // One list serves all three failures. The awaits on sizes 1, 2 and 3 make index i match
        // the i-th attempt.
        List<IAuthClient_onLoginFail_EventArgs> fail = capture(subs, IAuthClient_onLoginFail_EventArgs.class);
        core.login(DEMO, core.getPasswdSha1("wrong"), LoginType.Passport, UserInfo.OnlineState.Online);
        await("wrong password", () -> fail.size() == 1);
        // The test expects code 1002 for a wrong password, with the login state Failed, and code
        // 1001 for an unknown account.
        assertEquals(1002, fail.get(0).getErr().code);
        assertEquals(LoginStateType.Failed, LoginUtil.getLoginState());

        core.login("nobody", core.getPasswdSha1("x"), LoginType.Passport, UserInfo.OnlineState.Online);
        await("unknown account", () -> fail.size() == 2);
        assertEquals(1001, fail.get(1).getErr().code);

        // Third-party login fails in this setup, and its failure event carries the third type that
        // was used.
        core.thirdPartyLogin("openid-1", "token-1", ThirdType.QQ);
        await("third party", () -> fail.size() == 3);
        assertEquals(ThirdType.QQ, fail.get(2).getThirdType());
        assertFalse(LoginUtil.isLogined());
    }

    @Test
    public void autoLoginUsesTheCreditThenThePasswordOfTheLastAccount() {
        loginDemo();
        core.logout();
        // With nobody logged in, qrCodeOperate returns false. After the credit relogin below,
        // CONFIRM on the same code returns true.
        assertFalse(core.qrCodeOperate("qr-1", QrCodeType.CHECK));
        // logout keeps the record (without auto-login) and the SDK credit of the account
        List<IAuthClient_onLoginSucceed_EventArgs> ok = capture(subs, IAuthClient_onLoginSucceed_EventArgs.class);
        // While both the record and the credit remain, autoLogin uses the credit, so the current
        // account's type is Credit.
        core.autoLogin();
        await("credit relogin", () -> ok.size() == 1);
        assertEquals(LoginType.Credit, LoginUtil.getCurrentAccount().loginType);
        assertTrue(core.qrCodeOperate("qr-1", QrCodeType.CONFIRM));

        // deleting the account drops its row and credit; the stored password remains
        core.deleteAccount(core.getLastLoginAccount());
        assertFalse(LoginUtil.isLogined());
        List<IAuthClient_onRequestAllAccounts_EventArgs> all = capture(subs, IAuthClient_onRequestAllAccounts_EventArgs.class);
        core.requestAllAccounts();
        await("account list", () -> !all.isEmpty());
        assertTrue(all.get(0).getAccounts().stream().noneMatch(a -> DEMO.equals(a.name)));
        // With the credit gone, autoLogin falls back to the stored password, and the account type
        // is Passport. ok reaches size 2 because the capture made earlier in this test is still
        // running.
        core.autoLogin();
        await("password relogin", () -> ok.size() == 2);
        assertEquals(LoginType.Passport, LoginUtil.getCurrentAccount().loginType);

        // without any record there is nothing to log in with
        core.logout();
        // Once the record is cleared, autoLogin has nothing to use, and the state is still
        // NotLogin right after the call.
        core.clearLastLoginAccount();
        assertNull(core.getLastLoginAccount());
        core.autoLogin();
        assertEquals(LoginStateType.NotLogin, LoginUtil.getLoginState());
    }

    @Test
    public void smsLoginAndRegistrationAreRefusedWithoutSmsServer() {
        List<IAuthClient_onLoginFail_EventArgs> fail = capture(subs, IAuthClient_onLoginFail_EventArgs.class);
        List<IAuthClient_onSmsCodeDown_EventArgs> sms = capture(subs, IAuthClient_onSmsCodeDown_EventArgs.class);
        // These calls return true when the request is sent. The refusal then arrives as events
        // carrying code 1004.
        assertTrue(core.loginByMobileAndSms("13800000000", "1234"));
        await("sms login", () -> fail.size() == 1);
        assertEquals(1004, fail.get(0).getErr().code);
        assertTrue(core.registerAndLogin("13800000000", "1234", "pw"));
        // The registration failure is checked only by count. Its code is not asserted.
        await("register", () -> fail.size() == 2);
        assertTrue(core.reqServerSendSmsDown(DEMO));
        await("sms down", () -> !sms.isEmpty());
        // The SMS-down event reports 1004 and isNewUser false.
        assertEquals(1004, sms.get(0).getErrCode());
        assertFalse(sms.get(0).isNewUser());
    }

    @Test
    public void secondStepVerificationPicksStrategyAndReportsErrors() {
        List<IAuthClient_onDynamicToken_EventArgs> token = capture(subs, IAuthClient_onDynamicToken_EventArgs.class);
        List<IAuthClient_onDynamicTokenErr_EventArgs> err = capture(subs, IAuthClient_onDynamicTokenErr_EventArgs.class);
        // Strategies 2 and 8 are offered together. The core answers with a dynamic-token event for
        // 8, while 2 remains known to hasVerifyStrategy.
        RxBus.getDefault().post(new NextVerifyEventArgs(Arrays.asList(verify(2, "sms"), verify(8, "mobile"))));
        await("dynamic token", () -> !token.isEmpty());
        assertEquals(8, token.get(0).getAuth().strategy);
        assertTrue(core.hasVerifyStrategy(2));

        // a failure maps to the strategy in use: SMS down -> 2122
        RxBus.getDefault().post(new NextVerifyFailedEventArgs(Arrays.asList(verify(8, "mobile")), 7, "bad"));
        // The failure event names strategy 8, which becomes error code 2122.
        await("sms code error", () -> err.size() == 1);
        assertEquals(2122, err.get(0).getError().code);

        // the picture code comes first and its failure carries the new picture data
        RxBus.getDefault().post(new NextVerifyEventArgs(Arrays.asList(verify(8, "mobile"), verify(1, "pic"))));
        // Strategy 1 is listed second but is still chosen over 8.
        await("picture code", () -> token.size() == 2);
        assertEquals(1, token.get(1).getAuth().strategy);
        RxBus.getDefault().post(new NextVerifyFailedEventArgs(Arrays.asList(verify(1, "pic2")), 7, "bad"));
        await("picture code error", () -> err.size() == 2);
        // A failed picture check gives code 2124, and its message is the new data, "pic2".
        assertEquals(2124, err.get(1).getError().code);
        assertEquals("pic2", err.get(1).getError().message);

        // auto-login asked for while the check is pending and no account is stored: the check ends
        assertTrue(core.hasVerifyStrategy(1));
        // autoLoginIfNecessary with a pending check and no stored record clears the pending
        // strategy and does not log in.
        core.autoLoginIfNecessary();
        assertFalse(core.hasVerifyStrategy(1));
        assertFalse(LoginUtil.isLogined());
    }

    /**
     * Builds a NextVerify with only strategy and data set. Every other field keeps its default.
     */
    private static NextVerify verify(int strategy, String data) {
        NextVerify v = new NextVerify();
        v.strategy = strategy;
        v.data = data;
        return v;
    }

    @Test
    public void anonymousUidIsInTheGuestRange() {
        // getAnoymousUid returns the same uid on repeated calls. isAnonymousUser accepts that uid
        // and rejects DEMO_UID.
        long anon = core.getAnoymousUid();
        assertTrue(core.isAnonymousUser(anon));
        assertFalse(core.isAnonymousUser(DEMO_UID));
        assertEquals(anon, core.getAnoymousUid());
    }

    @Test
    public void bindStateComesFromTheServerState() {
        List<IBindStateClient_onQueryBindState_EventArgs> got = capture(subs, IBindStateClient_onQueryBindState_EventArgs.class);
        // Records a binding on the server side for DEMO_UID under app 7. A query for app 8 finds
        // none, and uid 0 gets CODE_BAD_UID with bound false.
        AuthModule.get().bind(DEMO_UID, 7, "qq", "mobile");
        IBindStateCore bind = CoreFactory.getCore(IBindStateCore.class);
        bind.queryBindState(DEMO_UID, 7);
        await("bound", () -> got.size() == 1);
        assertTrue(got.get(0).isBound());
        assertEquals("qq", got.get(0).getThirdSubSys());
        bind.queryBindState(DEMO_UID, 8);
        await("not bound", () -> got.size() == 2);
        assertFalse(got.get(1).isBound());
        bind.queryBindState(0, 7);
        await("bad uid", () -> got.size() == 3);
        assertEquals(AuthModule.CODE_BAD_UID, got.get(2).getCode());
        assertFalse(got.get(2).isBound());
    }
}
