package com.yy.mobile.plugin.ycloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.yy.android.small.pluginbase.IPluginManager;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.server.ConfigModule;
import com.yy.mobile.server.HttpStandIn;
import com.yy.mobile.server.ServiceServer;
import com.yy.mobile.start.ParallelInit;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.activity.YYActivityManager;
import com.yy.mobile.util.pref.CommonPref;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the plug-in the way the example host does, once per JVM (Robolectric keeps statics within
 * one SDK sandbox), and moves what is bound to the Application over to each test's new Application.
 * Every test calls {@link #start()} in its @Before.
 */
public final class PluginTestStart {

    public static final String ACTION = "com.yy.mobile.plugin.ycloud.action.START";

    /** The host's plug-in manager: native libraries live in the application's library folder. */
    public static final IPluginManager PLUGIN_MANAGER = pluginId ->
            BasicConfig.getInstance().getAppContext().getApplicationInfo().nativeLibraryDir;

    private static Application sLastApp;

    private PluginTestStart() {
    }

    public static synchronized void start() {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        if (sLastApp == null) {
            sLastApp = app;
            // QoS sampling as an earlier run's PerformanceConfig pull left it, and the same value
            // on the config server, so QoS reports are on in tests
            CommonPref.instance().putInt("perf.key.qos.config.percentage", 100);
            ConfigModule.set("mobyy-base", "srvRspStatistics", "{\"switch\":\"100\"}");
            HttpStandIn.get().start();
            ServiceServer.get().start();
            BasePluginEntryPoint.INSTANCE.initialize(PLUGIN_MANAGER);
            ParallelInit.INSTANCE.start();
            BasePluginEntryPoint.INSTANCE.mainEntry(new Intent(ACTION), null, null);
            ServiceServer.get().setReady();
        } else if (sLastApp != app) {
            follow(app);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lifecycle callbacks and the connectivity receiver were registered on the previous Application, whose activities are gone. */
    private static void follow(Application app) {
        try {
            Field f = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
            f.setAccessible(true);
            @SuppressWarnings("unchecked")
            List<Application.ActivityLifecycleCallbacks> before =
                    new ArrayList<>((List<Application.ActivityLifecycleCallbacks>) f.get(sLastApp));
            // the screens of the previous test are gone: finished and reported destroyed
            for (Activity a; (a = YYActivityManager.INSTANCE.getCurrentActivity()) != null; ) {
                a.finish();
                for (Application.ActivityLifecycleCallbacks cb : before) {
                    cb.onActivityDestroyed(a);
                }
            }
            @SuppressWarnings("unchecked")
            List<Application.ActivityLifecycleCallbacks> now = (List<Application.ActivityLifecycleCallbacks>) f.get(app);
            for (Application.ActivityLifecycleCallbacks cb : before) {
                if (!now.contains(cb)) {
                    app.registerActivityLifecycleCallbacks(cb);
                }
            }
            Field r = NetworkUtils.class.getDeclaredField("sReceiverRegistered");
            r.setAccessible(true);
            r.setBoolean(null, false);
            NetworkUtils.addListenerList(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        sLastApp = app;
    }
}
