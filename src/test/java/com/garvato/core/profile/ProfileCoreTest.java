/*
 * Tests the profile core from CoreFactory under Robolectric against in-process server modules.
 * Each test registers event captures first, then calls the core, then picks the matching broadcast
 * with first or polls with await. setUp starts the test plugin and fetches the core. tearDown logs
 * out and disposes every capture, so one test's broadcasts never reach another test's lists. The
 * tests cover profile and fan-count lookups, profile updates, phone-bind state across login,
 * logout and kick-off, and the bind-phone dialog that a pulled config switch turns on or off.
 */
package com.garvato.core.profile;

import static com.yy.mobile.plugin.ycloud.PluginTestStart.await;
import static com.yy.mobile.plugin.ycloud.PluginTestStart.capture;
import static com.yy.mobile.plugin.ycloud.PluginTestStart.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.example.configcenter.Publess;
import com.garvato.core.CoreFactory;
import com.yy.mobile.plugin.main.events.IProfileClient_onBroadcastPhoneBindStateToBind_EventArgs;
import com.yy.mobile.plugin.main.events.IProfileClient_onBroadcastPhoneBindState_EventArgs;
import com.yy.mobile.plugin.main.events.IProfileClient_onQueryFansNum_EventArgs;
import com.yy.mobile.plugin.main.events.IProfileClient_onRequestProfile_EventArgs;
import com.yy.mobile.plugin.main.events.IProfileClient_onUpdateProfile_EventArgs;
import com.yy.mobile.plugin.ycloud.PluginTestStart;
import com.yy.mobile.sdkwrapper.flowmanagement.internal.audience.report.ReportShowBindPhoneConfig;
import com.yy.mobile.server.AuthModule;
import com.yy.mobile.server.ConfigModule;
import com.yy.mobile.server.HttpStandIn;
import com.yy.mobile.server.SubscribeModule;
import com.yy.mobile.server.UserModule;
import com.garvato.core.UriProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
public class ProfileCoreTest {

    private static final long DEMO = PluginTestStart.DEMO_UID;
    private static final long GUEST = PluginTestStart.GUEST_UID;
    /**
     * A uid that the server modules answer with the anchor profile asserted in the first test.
     */
    private static final long ANCHOR = 50012303L;
    /**
     * Holds every capture subscription; tearDown clears it, which disposes them all.
     */
    private final CompositeDisposable subs = new CompositeDisposable();
    private IProfileCore core;

    @Before
    public void setUp() {
        PluginTestStart.start();
        core = CoreFactory.getCore(IProfileCore.class);
    }

    @After
    public void tearDown() {
        PluginTestStart.logout();
        subs.clear();
    }

    @Test
    public void profileAndFansOfAnAnchorComeFromTheServer() {
        // Both captures are registered before the requests so that replies arriving early are not
        // missed.
        List<IProfileClient_onRequestProfile_EventArgs> profiles = capture(subs, IProfileClient_onRequestProfile_EventArgs.class);
        List<IProfileClient_onQueryFansNum_EventArgs> fans = capture(subs, IProfileClient_onQueryFansNum_EventArgs.class);

        core.requestProfile(ANCHOR);
        EntUserInfo info = first("profile", profiles, p -> p.getInfo().uid == ANCHOR).getInfo();
        assertEquals("Anchor One", info.artName);
        assertEquals(1, info.userType);
        assertEquals(5, info.anthorLv);
        assertEquals(1200, info.anthorCurrentLv);
        assertEquals(80001L, info.topId);
        assertEquals(1, info.isLiving);
        // requestProfile caches the very object it broadcasts, so the lookup must return the same
        // instance.
        assertSame(info, core.getCachedProfileInfo(ANCHOR));

        // Two followers are set directly on the server, so the fan count expected below is 2.
        SubscribeModule.get().follow(DEMO, ANCHOR);
        SubscribeModule.get().follow(GUEST, ANCHOR);
        core.queryFansNum(ANCHOR);
        // A uid the user module does not know; its fan reply carries UserModule.UNKNOWN_USER as
        // the result instead of a count.
        core.queryFansNum(61999999L);
        IProfileClient_onQueryFansNum_EventArgs f = first("fans", fans, x -> x.getAnchorId() == ANCHOR);
        assertEquals(0, f.getResult());
        assertEquals(2, f.getCount());
        assertEquals(UserModule.UNKNOWN_USER, first("unknown fans", fans, x -> x.getAnchorId() == 61999999L).getResult());
    }

    @Test
    public void updateProfileChangesTheCallersProfileAndAnEmptyMapIsRefused() {
        List<IProfileClient_onUpdateProfile_EventArgs> updates = capture(subs, IProfileClient_onUpdateProfile_EventArgs.class);
        List<IProfileClient_onRequestProfile_EventArgs> profiles = capture(subs, IProfileClient_onRequestProfile_EventArgs.class);
        // An empty change map is answered with result 1 on the update broadcast.
        core.updateProfile(Collections.emptyMap());
        assertEquals(1, first("refused update", updates, x -> true).getResult());

        PluginTestStart.login(PluginTestStart.GUEST, PluginTestStart.GUEST_PASSWORD, GUEST);
        HashMap<String, String> change = new HashMap<>();
        // The nanoTime suffix makes the value differ from any brief already stored, so the await
        // below cannot pass on old data.
        change.put("brief", "guest brief " + System.nanoTime());
        core.updateProfile(change);
        // Polls the server-side user record until the change is stored; only then does the profile
        // request read it back.
        await("profile stored", () -> change.get("brief").equals(UserModule.get().find(GUEST).profile.get("brief")));
        core.requestProfile(GUEST);
        // The stored "brief" key comes back on the profile as artIntroduce.
        assertEquals(change.get("brief"), first("profile", profiles, p -> p.getInfo().uid == GUEST).getInfo().artIntroduce);
    }

    @Test
    public void phoneBindStateIsAskedAtLoginAndClearedByLogoutAndKickOff() {
        // Registered before login because the bind state is asked for during login itself.
        List<IProfileClient_onBroadcastPhoneBindStateToBind_EventArgs> toBind =
                capture(subs, IProfileClient_onBroadcastPhoneBindStateToBind_EventArgs.class);
        PluginTestStart.login(PluginTestStart.DEMO, PluginTestStart.DEMO_PASSWORD, DEMO);
        // Status 0 here goes with isPhoneBindState turning true, while the guest's status 1
        // further down leaves it false.
        assertEquals(0, first("bind state at login", toBind, x -> true).getStatus());
        await("bound", core::isPhoneBindState);
        PluginTestStart.logout();
        assertFalse(core.isPhoneBindState());

        PluginTestStart.login(PluginTestStart.DEMO, PluginTestStart.DEMO_PASSWORD, DEMO);
        await("bound again", core::isPhoneBindState);
        assertTrue(AuthModule.get().kick(DEMO, 10, "kicked"));
        await("kick-off clears", () -> !core.isPhoneBindState());
        PluginTestStart.logout();

        // Registered only now so that broadcasts from the earlier logins are not in the list.
        List<IProfileClient_onBroadcastPhoneBindState_EventArgs> states =
                capture(subs, IProfileClient_onBroadcastPhoneBindState_EventArgs.class);
        PluginTestStart.login(PluginTestStart.GUEST, PluginTestStart.GUEST_PASSWORD, GUEST);
        HttpStandIn.get().setPhoneBindState(GUEST, 1);
        core.reqPhoneBindState(UriProvider.UDB_PHONE_BIND_STATE_URL);
        assertEquals(1, first("guest state", states, x -> true).getStatus());
        assertFalse(core.isPhoneBindState());
    }

    @Test
    public void bindPhoneDialogShowsWhenTheConfigAllowsAndOkOpensTheBindPage() {
        PluginTestStart.login(PluginTestStart.GUEST, PluginTestStart.GUEST_PASSWORD, GUEST);
        // The guest is given state 1, which leaves isPhoneBindState false, the case where the
        // dialog may be offered.
        HttpStandIn.get().setPhoneBindState(GUEST, 1);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        pullSwitch("0");
        // With the switch at "0" the core shows nothing and returns false, even for an unbound
        // user.
        assertFalse("switch off", core.showBindPhoneDialog(activity));

        pullSwitch("1");
        assertTrue(core.showBindPhoneDialog(activity));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Finds the confirm button by its label among all buttons under the dialog's decor view.
        Button ok = PluginTestStart.views(dialog.getWindow().getDecorView(), Button.class).stream()
                .filter(b -> "立即绑定".contentEquals(b.getText())).findFirst().orElse(null);
        assertNotNull(ok);
        ok.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The click opens an ACTION_VIEW intent on the bind page URL with the guest's uid as the
        // yyuid query parameter.
        assertEquals(UriProvider.YY_UDB_BINDPHONE_URL + "?yyuid=" + GUEST, opened.getDataString());
        // Turns the switch off again so the config does not carry over into other tests.
        pullSwitch("0");
    }

    /**
     * Writes the switch into ConfigModule, then pulls ReportShowBindPhoneConfig through Publess
     * and waits for exactly one emitted value, so the core sees the new value before the next
     * call.
     */
    private static void pullSwitch(String value) {
        ConfigModule.set("mobyy-base", "showBindIfNot", value);
        TestObserver<ReportShowBindPhoneConfig> pull = Publess.of(ReportShowBindPhoneConfig.class).pull().test();
        await("config " + value, () -> pull.valueCount() == 1);
    }
}
