/*
 * Robolectric tests for the card at the /Ycloud/FakeLogin route. Each test starts the plugin
 * logged out and attaches the routed fragment to a bare FragmentActivity. It then checks which of
 * the two containers, logged in or logged out, is visible. Logging in through PluginTestStart
 * fills the card asynchronously, so the tests wait on the name text before asserting. A kick sent
 * through AuthModule must bring the logged-out prompt back without any UI action.
 */
package com.yy.mobile.plugin.ycloud.login;

import static com.yy.mobile.plugin.ycloud.PluginTestStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.yy.android.sniper.apt.darts.HostLoginActivity;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.plugin.ycloud.PluginTestStart;
import com.yy.mobile.plugin.ycloud.R;
import com.yy.mobile.server.AuthModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FakeLoginFragmentTest {

    /**
     * Host activity built fresh for each test; it receives the fragment and its shadow reports the
     * next started activity.
     */
    private FragmentActivity activity;
    /**
     * Root view of the routed fragment; every lookup in the tests goes through it.
     */
    private View root;

    @Before
    public void setUp() {
        PluginTestStart.start();
        // Logging out before building the card makes each test begin logged out, whatever an
        // earlier test left behind.
        PluginTestStart.logout();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // navigation returns Object, so the result is cast; the test relies on the route resolving
        // to a Fragment.
        Fragment card = (Fragment) ARouter.getInstance().build("/Ycloud/FakeLogin").navigation(activity);
        // commitNow runs the transaction synchronously, so requireView on the next line finds a
        // created view instead of throwing.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();
        root = card.requireView();
    }

    @After
    public void tearDown() {
        // Logging out again keeps a login made by a test from carrying over into later tests.
        PluginTestStart.logout();
    }

    private int visibility(int id) {
        return root.findViewById(id).getVisibility();
    }

    @Test
    public void loggedOutItShowsThePromptWhoseTapOpensTheLoginPage() {
        assertEquals(View.VISIBLE, visibility(R.id.ycloud_fakelogin_nologincontainer));
        assertEquals(View.GONE, visibility(R.id.ycloud_fakelogin_logincontainer));

        root.findViewById(R.id.ycloud_fakelogin_nologincontainer).performClick();
        // The tap must leave at least one statistic record ending with these id and label fields.
        assertTrue(HiidoSDK.instance().getRecords().stream().anyMatch(r -> r.endsWith(" id=50201 label=0001")));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(HostLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("ycloud_fake_login", login.getStringExtra("from"));
    }

    @Test
    public void loginFillsTheCardWithTheAccountAndKickOffTurnsItBack() {
        PluginTestStart.login(PluginTestStart.DEMO, PluginTestStart.DEMO_PASSWORD, PluginTestStart.DEMO_UID);
        TextView name = root.findViewById(R.id.ycloud_fakelogin_username);
        // Account data reaches the card asynchronously after login, so the test waits for the user
        // name before checking the other views.
        await("card filled", () -> "ycloud demo".contentEquals(name.getText()));
        assertEquals(View.VISIBLE, visibility(R.id.ycloud_fakelogin_logincontainer));
        assertEquals(View.GONE, visibility(R.id.ycloud_fakelogin_nologincontainer));
        assertEquals("YY号：90012301", ((TextView) root.findViewById(R.id.ycloud_fakelogin_yynum)).getText().toString());
        assertNotNull(((ImageView) root.findViewById(R.id.ycloud_fakelogin_userhead)).getDrawable());

        root.findViewById(R.id.ycloud_fakelogin_logincontainer).performClick();
        // Tapping the logged-in card shows a toast instead of starting an activity.
        await("toast", () -> "业务加载中".equals(ShadowToast.getTextOfLatestToast()));

        // The kick must succeed for the logged-in uid, and the card must then switch back on its
        // own.
        assertTrue(AuthModule.get().kick(PluginTestStart.DEMO_UID, 10, "kicked"));
        await("prompt back", () -> visibility(R.id.ycloud_fakelogin_nologincontainer) == View.VISIBLE);
        assertEquals(View.GONE, visibility(R.id.ycloud_fakelogin_logincontainer));
    }
}
