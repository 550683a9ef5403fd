/*
 * Exercises small cores that resolve through CoreFactory. The finance sensitive-word check runs
 * against the list loaded at start. Popup allowance levels are checked with their accepted range
 * and change stream. The dialog manager follows the current base activity. REST-style navigation
 * runs a registered authority and path pattern, while other URIs go to a fallback or to the
 * callback's onLost. Each test runs PluginTestStart.start first, and that start waits until the
 * word list is loaded.
 */
package com.yy.mobile.plugin.ycloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.garvato.core.CoreFactory;
import com.garvato.core.popupmanager.IPopupManagerCore;
import com.garvato.core.popupmanager.ISupportPopupManager;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;
import com.yy.immersion.ImmersionActivity;
import com.yy.mobile.ui.dialog.DialogLinkManager;
import com.yy.mobile.ui.dialog.IDialogLinkManagerCore;
import com.yy.mobile.ui.utils.rest.base.INavParam;
import com.yy.mobile.ui.utils.rest.base.INavRestCore;
import com.yy.mobile.ui.utils.rest.base.IParamRunnable;
import com.yy.mobile.ui.utils.rest.base.IRestApiEx;
import com.yy.mobile.ui.utils.router.PluginRouteFactory;
import com.yy.mobile.ui.utils.router.rest.INavHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmallCoresTest {

    @Before
    public void setUp() {
        PluginTestStart.start();
    }

    @Test
    public void sensitiveWordsLoadedFromServerList() throws Exception {
        ISensitiveWordsCore core = CoreFactory.getCore(ISensitiveWordsCore.class);
        // The first phrase is the one PluginTestStart waits on, and the second must not match.
        assertTrue(core.containFinanceSensitiveWord("可以加微信吗"));
        assertFalse(core.containFinanceSensitiveWord("今晚的直播真好看"));
        assertTrue(core.containFinanceSensitiveWord("电话 13812345678"));
        // combination entries need every part
        assertFalse(core.containFinanceSensitiveWord("vx"));
        assertTrue(core.containFinanceSensitiveWord("vx 2024"));
        // A full mail address matches, while the same text with no dot-suffixed domain does not.
        assertTrue(core.containFinanceSensitiveWord("联系 me@mail.com"));
        assertFalse(core.containFinanceSensitiveWord("联系 me@host"));
    }

    @Test
    public void popupLevelRulesAndObservation() {
        IPopupManagerCore core = CoreFactory.getCore(IPopupManagerCore.class);
        // Level 0 is set before subscribing, yet seen still starts with 0, so the stream hands a
        // new subscriber the current level. The refused -1 and 5 add nothing after 2 and 4.
        core.setPopupAllowanceLevel(0);
        List<Integer> seen = new ArrayList<>();
        core.popupAllowanceLevelChanged().subscribe(seen::add);
        core.setPopupAllowanceLevel(2);
        // At level 2, targets of level 0 and 3 are allowed and level 1 is refused; at level 4,
        // level 4 is refused and 0 is allowed.
        assertTrue(core.checkPopupPermission(target(0)));
        assertFalse(core.checkPopupPermission(target(1)));
        assertTrue(core.checkPopupPermission(target(3)));
        core.setPopupAllowanceLevel(4);
        assertFalse(core.checkPopupPermission(target(4)));
        assertTrue(core.checkPopupPermission(target(0)));
        // -1 and 5 lie outside the accepted range; each must throw IllegalArgumentException and
        // leave the level at 4.
        for (int bad : new int[]{-1, 5}) {
            try {
                core.setPopupAllowanceLevel(bad);
                fail("level " + bad + " accepted");
            } catch (IllegalArgumentException expected) {
                // refused
            }
        }
        assertEquals(4, core.getPopupAllowanceLevel());
        assertEquals("[0, 2, 4]", seen.toString());
        // Reset so later tests that use the shared core start from level 0.
        core.setPopupAllowanceLevel(0);
    }

    /**
     * ISupportPopupManager is written as a lambda here that returns only the fixed level.
     */
    private static ISupportPopupManager target(int level) {
        return () -> level;
    }

    @Test
    public void dialogsFollowTheDialogBaseActivity() {
        IDialogLinkManagerCore core = CoreFactory.getCore(IDialogLinkManagerCore.class);
        // The activity that has been set up becomes the one the manager's mContext refers to.
        ActivityController<ImmersionActivity> base = Robolectric.buildActivity(ImmersionActivity.class).setup();
        DialogLinkManager manager = core.getDialogLinkManager();
        assertSame(base.get(), manager.mContext.get());
        // The core returns the same manager while that activity lives.
        assertSame(manager, core.getDialogLinkManager());
        manager.showDialog((Dialog d) -> d.setContentView(new TextView(d.getContext())));
        assertTrue(manager.isDialogShowing());

        // Destroying the base activity closes the dialog, and the core then hands out a different
        // manager.
        base.pause().stop().destroy();
        assertFalse(manager.isDialogShowing());
        assertNotSame(manager, core.getDialogLinkManager());
    }

    @Test
    public void restNavigationMatchedRunsUnmatchedIsNotSupported() {
        INavRestCore core = CoreFactory.getCore(INavRestCore.class);
        List<String> ran = new ArrayList<>();
        // Registers authority Ycloud with path Room/#; the results below show # matching a single
        // segment such as 42 or 7.
        core.addMatched(new IRestApiEx() {
            public String getAuthority() {
                return "Ycloud";
            }

            public String getPath() {
                return "Room/#";
            }

            public IParamRunnable getRunnable() {
                return (INavParam p) -> ran.add(p.uri.getLastPathSegment() + ":" + p.custom);
            }
        });
        INavHandler nav = PluginRouteFactory.INSTANCE.getNavHandler();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The surrounding spaces are accepted, and "x" reaches the runnable as custom. The
        // unmatched Other path calls the fallback with the URI.
        nav.handleNavString(activity, " garvato://Ycloud/Room/42 ", "x", (a, uri, others) -> ran.add("fallback " + uri));
        nav.handleNavString(activity, "garvato://Ycloud/Other/1", null, (a, uri, others) -> ran.add("fallback " + uri));
        assertEquals("[42:x, fallback garvato://Ycloud/Other/1]", ran.toString());

        List<String> outcome = new ArrayList<>();
        NavCallback callback = new NavCallback() {
            public void onLost(Postcard postcard) {
                outcome.add("lost");
            }

            public void onArrival(Postcard postcard) {
                outcome.add("arrival");
            }
        };
        // With a callback and no fallback, a matched URI reports onArrival and an unknown
        // authority reports onLost.
        nav.handleNavString(activity, "garvato://Ycloud/Room/7", null, null, callback);
        nav.handleNavString(activity, "garvato://Nowhere/x", null, null, callback);
        assertEquals("[arrival, lost]", outcome.toString());
        // handleNav with a parsed Uri runs the same runnable, with custom null.
        nav.handleNav(activity, Uri.parse("garvato://Ycloud/Room/8"));
        assertEquals("8:null", ran.get(ran.size() - 1));
    }
}
