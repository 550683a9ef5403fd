/*
 * Exercises kick-off: the auth server module kicks a session, the login core logs out, and a
 * notice shows through KickOffUtils' dialog manager until the next login closes it. When no screen
 * is open at kick time, the notice is held and shown once a host screen resumes. The third test
 * drives the login bridges (LoginApi, BaseFragmentApi, an ARouter service and ILoginPromptCore)
 * and checks started activities and prompt dialogs. setUp logs out any leftover account, and
 * tearDown destroys whatever screen a test stored in the field.
 */
package com.yy.mobile.login;

import static com.yy.mobile.plugin.ycloud.PluginTestStart.DEMO;
import static com.yy.mobile.plugin.ycloud.PluginTestStart.DEMO_PASSWORD;
import static com.yy.mobile.plugin.ycloud.PluginTestStart.DEMO_UID;
import static com.yy.mobile.plugin.ycloud.PluginTestStart.dialogText;
import static com.yy.mobile.plugin.ycloud.PluginTestStart.await;
import static com.yy.mobile.plugin.ycloud.PluginTestStart.capture;
import static com.yy.mobile.plugin.ycloud.PluginTestStart.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.service.BusinessService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garvato.core.CoreFactory;
import com.garvato.core.auth.AuthCoreImpl;
import com.yy.android.sniper.apt.darts.HostLoginActivity;
import com.yy.mobile.bizmodel.login.ILoginCore;
import com.yy.mobile.bizmodel.login.LoginStateType;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.login.utils.KickOffUtils;
import com.yy.mobile.mvp.MvpPresenter;
import com.yy.mobile.mvp.MvpView;
import com.yy.mobile.plugin.main.events.IAuthClient_onKickOff_EventArgs;
import com.yy.mobile.plugin.ycloud.PluginTestStart;
import com.yy.mobile.server.AuthModule;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.util.activity.YYActivityManager;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.yy.mobile.ylink.bridge.coreapi.LoginApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

/** Issue 6: kick-off and ban notices, their replay and closing, and the login bridges. */
@RunWith(RobolectricTestRunner.class)
public class LoginKickOffTest {

    /** A host screen as the plug-in's dialogs expect it. */
    public static class HostActivity extends BaseActivity<MvpPresenter<MvpView>, MvpView> {
    }

    private final CompositeDisposable subs = new CompositeDisposable();
    private AuthCoreImpl core;
    /**
     * Set by each test that builds an activity, so tearDown can pause, stop and destroy it; when
     * it stays null, nothing is torn down.
     */
    private ActivityController<?> screen;

    @Before
    public void setUp() {
        PluginTestStart.start();
        core = (AuthCoreImpl) CoreFactory.getCore(ILoginCore.class);
        // A session left by another test would break the signed-out assertions, so logout runs
        // only when an account is current.
        if (LoginUtil.getCurrentAccount() != null) {
            core.logout();
        }
    }

    @After
    public void tearDown() {
        subs.clear();
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void banKickShowsNoticeLogsOutAndReloginClosesIt() {
        // The activity is built before the kick so the notice has a screen to show on at once.
        screen = Robolectric.buildActivity(HostActivity.class).setup();
        login(DEMO, DEMO_PASSWORD, DEMO_UID);
        List<IAuthClient_onKickOff_EventArgs> kicked = capture(subs, IAuthClient_onKickOff_EventArgs.class);
        // kick returns true when a live session was kicked. The JSON payload's reason field must
        // appear in the notice text.
        assertTrue(AuthModule.get().kick(DEMO_UID, KickOffUtils.UREASON_FJ_KICKOFF,
                "{\"ban\":\"1\",\"unban\":\"2027-01-01\",\"reason\":\"spam\",\"comment\":\"call us\"}"));
        await("ban notice", () -> KickOffUtils.getDialogLinkManager().isDialogShowing());
        assertEquals(KickOffUtils.UREASON_FJ_KICKOFF, kicked.get(0).getUReason());
        assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains("您因[ spam ]被系统暂时禁封，请于[ 2027-01-01 ]"));
        // Logout effects checked together: state NotLogin, no current account, and a broadcast
        // with the kick-off action sent to the application.
        assertEquals(LoginStateType.NotLogin, LoginUtil.getLoginState());
        assertNull(LoginUtil.getCurrentAccount());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.duowan.mobile.momo.action.KICKOFF_FROM_WAKUANG".equals(i.getAction())));
        // a kicked session cannot be kicked again; logging in again closes the notice
        assertFalse(AuthModule.get().kick(DEMO_UID, KickOffUtils.UREASON_FJ_KICKOFF, ""));
        login(DEMO, DEMO_PASSWORD, DEMO_UID);
        await("notice closed", () -> !KickOffUtils.getDialogLinkManager().isDialogShowing());
    }

    @Test
    public void kickWithoutScreenIsReplayedOnResumeAndPasswordResetDropsThePassword() {
        // Finishes every current activity, re-reading the current one each pass, so the kick
        // happens while no screen is open.
        for (Activity left; (left = YYActivityManager.INSTANCE.getCurrentActivity()) != null; ) {
            left.finish();
        }
        login(DEMO, DEMO_PASSWORD, DEMO_UID);
        // A password-change kick clears the stored encrypted password to "" and turns off
        // autoLogin for the last account.
        assertTrue(AuthModule.get().kick(DEMO_UID, KickOffUtils.UREASON_CPW_KICKOFF, "密码已修改"));
        await("kicked", () -> LoginUtil.getLoginState() == LoginStateType.NotLogin);
        assertEquals("", core.getLastLoginAccount().encryptedPassword);
        assertFalse(core.getLastLoginAccount().autoLogin);
        // a plain host screen (no dialog base): the notice goes through the fallback manager
        screen = Robolectric.buildActivity(HostLoginActivity.class).setup();
        // The held notice is shown only once a host screen resumes; await waits for that replay.
        await("replayed notice", () -> KickOffUtils.getDialogLinkManager().isDialogShowing());
        assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains("密码已修改"));
        // acknowledged: the next resume shows nothing new
        KickOffUtils.getDialogLinkManager().dismissDialog();
        // A pause and resume, followed by idling the main looper, lets any replay run before the
        // test asserts nothing is showing.
        screen.pause().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(KickOffUtils.getDialogLinkManager().isDialogShowing());
    }

    @Test
    public void bridgesReportLoginOpenLoginAndShowPrompts() {
        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();
        screen = host;
        HostActivity activity = host.get();
        LoginApi loginApi = CoreApiManager.getInstance().getApi(LoginApi.class);
        // No one is signed in yet. goToLogin must start HostLoginActivity, read back through the
        // activity shadow.
        assertFalse(loginApi.isLogined());
        loginApi.goToLogin(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HostLoginActivity.class.getName(), started.getComponent().getClassName());

        // the login prompts reach the host's login dialog
        BaseFragmentApi fragmentApi = CoreApiManager.getInstance().getApi(BaseFragmentApi.class);
        // The main looper is idled before reading the latest alert dialog, so posted work has run;
        // the title must match the given text.
        fragmentApi.showLoginDialogWithTitle(activity, "请先登录");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请先登录", shadowOf(prompt).getTitle().toString());
        Bundle bundle = new Bundle();
        // The request code travels in the bundle under this key and must appear in the dialog
        // message; code-8 checks the same for the prompt core.
        bundle.putString("key_of_login_request_code", "code-7");
        ((BusinessService) ARouter.getInstance().build("/Login/dialog").navigation()).run(null, activity, bundle);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("code-7"));
        ILoginPromptCore prompts = CoreFactory.getCore(ILoginPromptCore.class);
        prompts.showLoginDialog(activity, "code-8", LoginEntranceType.Subscribe, true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("code-8"));

        // kick-off through the bridge: a freeze notice and logout
        login(DEMO, DEMO_PASSWORD, DEMO_UID);
        assertTrue(loginApi.isLogined());
        // A kick-off through the bridge logs out at once and shows the notice with the given
        // message, both asserted without waiting; the next login closes it.
        loginApi.dokickoff(activity, "冻结".getBytes(), 0, DEMO_UID, false, true, "false");
        assertFalse(loginApi.isLogined());
        assertTrue(KickOffUtils.getDialogLinkManager().isDialogShowing());
        assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains("冻结"));
        login(DEMO, DEMO_PASSWORD, DEMO_UID);
        await("freeze notice closed", () -> !KickOffUtils.getDialogLinkManager().isDialogShowing());
    }
}
