/*
 * Checks that config pulls move server values into local state. PublessInit.init reads values set
 * on ConfigModule under the mobyy-base group into the disk manager config, CommonPref keys and
 * Publess data. An init with no network must leave no unhandled Rx error and must pull again once
 * connectivity returns. The QoS controller must keep its sampling from the saved pref even after
 * the pull writes a new value. Each test runs PluginTestStart.start first, and its await idles the
 * main looper until a condition holds.
 */
package com.yy.mobile.plugin.ycloud;

import static com.yy.mobile.plugin.ycloud.PluginTestStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.example.configcenter.Publess;
import com.yy.mobile.disk.YYBaseDiskMgrConfig;
import com.yy.mobile.disk.YYDiskMgr;
import com.yy.mobile.sdkwrapper.flowmanagement.internal.audience.animation.config.EggVideoAnimConfig;
import com.yy.mobile.sdkwrapper.flowmanagement.internal.audience.report.ReportShowBindPhoneConfig;
import com.yy.mobile.server.ConfigModule;
import com.yy.mobile.util.pref.CommonPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

@RunWith(RobolectricTestRunner.class)
public class ConfigCentreTest {
    /**
     * Every ConfigModule.set in these tests writes under this group, as PluginTestStart does for
     * srvRspStatistics.
     */
    private static final String BSS = "mobyy-base";

    @Before
    public void setUp() {
        PluginTestStart.start();
    }

    /**
     * Read at each call rather than cached, so the wait below sees whatever config the disk
     * manager holds once the pull lands; the wait checks it for null before use.
     */
    private static YYBaseDiskMgrConfig diskConfig() {
        return YYDiskMgr.getInstance().getConfig();
    }

    @Test
    public void initPullsServerValuesIntoDiskManagerAndPrefs() throws Exception {
        // Values arrive as strings. The assertions below show timerDuration "5" becoming 5 * 60 *
        // 1000 = 300000 ms, limitMaxSize "120" becoming 120 and isOpen "false" becoming false.
        ConfigModule.set(BSS, "unionDiskConfig",
                "{\"timerDuration\":\"5\",\"config\":{\"logs\":0.5},\"limitMaxSize\":\"120\",\"isOpen\":\"false\"}");
        ConfigModule.set(BSS, "asyncContent", "{\"showCount\":3,\"guideShowCount\":4,\"guideStayTime\":5,"
                + "\"exemptionSwitch\":1,\"diversionHomeExposeTime\":6}");
        ConfigModule.set(BSS, "homePage", "{\"exposeAndJoinChannelReport\":1,\"notInChannelPushExpose\":7}");
        ConfigModule.set(BSS, "discovery", "{\"asyncVideoDiversionHomeExposeTime\":8,\"headlinesRefreshInterval\":900}");
        ConfigModule.set(BSS, "showBindIfNot", "1");
        ConfigModule.set(BSS, "eggVideoAnim", "{\"open\":true}");

        // The pulls finish later, so nothing is asserted until the wait below has seen values from
        // several configs.
        PublessInit.getInstance().init();

        CommonPref pref = CommonPref.instance();
        // One condition spans the discovery pref, the disk config and both Publess configs, so the
        // wait ends only when each of these pulls has been applied; the other prefs are then read
        // directly.
        await("pulls", () -> pref.getInt("discovery_async_video_diversion_home_expose_time", 0) == 8
                && diskConfig() != null && diskConfig().limitMaxSize == 120
                && Publess.of(ReportShowBindPhoneConfig.class).getData().isShowBindIfNot() == 1
                && Publess.of(EggVideoAnimConfig.class).getData().open);
        YYBaseDiskMgrConfig disk = diskConfig();
        assertEquals(5 * 60 * 1000L, disk.timerDuration);
        assertEquals(0.5, disk.thresholdMap.get("logs"), 0);
        assertTrue(!disk.isOpen);
        assertEquals(4, pref.getInt("ASYNC_CONTENT_GUIDE_SHOW_COUNT", 0));
        assertEquals(5, pref.getInt("ASYNC_CONTENT_GUIDE_STAY_TIME", 0));
        assertEquals(1, pref.getInt("ASYNC_CONTENT_EXEMPTION_SWITCH", 0));
        assertEquals(6, pref.getInt("ASYNC_CONTENT_DIVERSION_HOME_EXPOSE_TIME", 0));
        assertEquals(1, pref.getInt("home_page_expose_and_join_channel_report_switch", 0));
        assertEquals(7, pref.getInt("not_in_channel_in_station_push_home_expose", 0));
        assertEquals(8, pref.getInt("discovery_async_video_diversion_home_expose_time", 0));
        // The headlines interval is stored as a long, so it is read from CommonPref's private
        // mPref SharedPreferences through reflection.
        Field prefs = CommonPref.class.getDeclaredField("mPref");
        prefs.setAccessible(true);
        assertEquals(900L, ((SharedPreferences) prefs.get(pref)).getLong("pre_discovery_headlines_refresh_interval", 0));
    }

    @Test
    public void offlineInitPullsAppBasicsAgainOnUsableNetwork() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Clearing the active network and broadcasting CONNECTIVITY_ACTION makes the plug-in see
        // the device as offline before init.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        List<Throwable> unhandled = new ArrayList<>();
        // Errors Rx cannot deliver are collected instead of thrown; the handler is reset in
        // finally so later tests get the default behaviour.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        try {
            PublessInit.getInstance().init(); // every pull fails: no network
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
        // Each failed offline pull must be handled within its own stream, leaving this list empty.
        assertEquals("[]", unhandled.toString());

        // Only a new pull can bring this showCount, so seeing 11 shows that the connectivity
        // broadcast started one.
        ConfigModule.set(BSS, "asyncContent", "{\"showCount\":11}");
        // Restores the network that was active before, or a connected Wi-Fi NetworkInfo when there
        // was none.
        shadowOf(cm).setActiveNetworkInfo(online != null ? online : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await("re-pull", () -> CommonPref.instance().getInt("ASYNC_CONTENT_SHOW_COUNT", 0) == 11);
    }

    @Test
    public void performanceConfigSetsQosSamplingForNextStart() throws Exception {
        String key = "perf.key.qos.config.percentage";
        // The controller is reached by reflection. Its instance field is cleared so getInstance
        // builds a new controller as at a process start, and match is then called on that new
        // controller.
        Class<?> controller = Class.forName("com.garvato.core.qos.QosConfigController");
        Field instance = controller.getDeclaredField("instance");
        instance.setAccessible(true);
        Method getInstance = controller.getDeclaredMethod("getInstance");
        getInstance.setAccessible(true);
        Method match = controller.getDeclaredMethod("match");
        match.setAccessible(true);
        Object started = instance.get(null);
        // The saved percentage is 100 before the new controller is built, and the server holds 37
        // for the pull it starts.
        CommonPref.instance().putInt(key, 100);
        ConfigModule.set(BSS, "srvRspStatistics", "{\"switch\":\"37\"}");
        try {
            instance.set(null, null); // as at a process start
            Object fresh = getInstance.invoke(null);
            await("qos pull", () -> CommonPref.instance().getInt(key, 0) == 37);
            assertEquals(true, match.invoke(fresh)); // this process keeps the draw from the saved 100
        } finally {
            // Restores the pref, the server value that PluginTestStart.start set and the earlier
            // singleton, so other tests keep QoS at 100.
            CommonPref.instance().putInt(key, 100);
            ConfigModule.set(BSS, "srvRspStatistics", "{\"switch\":\"100\"}");
            instance.set(null, started);
        }
    }
}
