package com.yy.mobile.plugin.ycloud;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvato.core.CoreFactory;
import com.garvato.core.auth.AuthCoreImpl;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;
import com.garvato.core.user.UserInfo;
import com.yy.android.small.pluginbase.IPluginManager;
import com.yy.mobile.RxBus;
import com.yy.mobile.bizmodel.login.ILoginCore;
import com.yy.mobile.bizmodel.login.LoginType;
import com.yy.mobile.bizmodel.login.LoginUtil;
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
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Starts the plug-in the way the example host does, once per JVM (Robolectric keeps statics within
 * one SDK sandbox), and moves what is bound to the Application over to each test's new Application.
 * Every test calls {@link #start()} in its @Before; the waits, event capture and sign-in below are
 * shared by all tests.
 */
public final class PluginTestStart {

    public static final String ACTION = "com.yy.mobile.plugin.ycloud.action.START";

    /** The host's plug-in manager: native libraries live in the application's library folder. */
    public static final IPluginManager PLUGIN_MANAGER = pluginId ->
            BasicConfig.getInstance().getAppContext().getApplicationInfo().nativeLibraryDir;

    /** Accounts of the server stand-in's AuthModule. */
    public static final String DEMO = "ycloud_demo";
    public static final String DEMO_PASSWORD = "ycloud2024";
    public static final long DEMO_UID = 50012301L;
    public static final String GUEST = "ycloud_guest";
    public static final String GUEST_PASSWORD = "guest8888";
    public static final long GUEST_UID = 50012302L;

    private static Application sLastApp;

    /**
     * Rx's main-thread work waits here until it runs: Robolectric empties the main looper between
     * tests, and a dropped observeOn drain would stall that stream (the plug-in's bus subscriptions
     * live for the whole run). What a test leaves behind runs at the next start.
     */
    private static final Queue<Runnable> MAIN_WORK = new ConcurrentLinkedQueue<>();
    private static final Scheduler MAIN_SCHEDULER = Schedulers.from(r -> {
        MAIN_WORK.add(r);
        new Handler(Looper.getMainLooper()).post(PluginTestStart::runMainWork);
    });

    private PluginTestStart() {
    }

    public static synchronized void start() {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        if (sLastApp == null) {
            sLastApp = app;
            RxAndroidPlugins.setMainThreadSchedulerHandler(s -> MAIN_SCHEDULER);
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
            // the word list is fetched 3 s after start and its replies come on the main looper,
            // whose pending messages Robolectric drops between tests: the first test waits for it
            ISensitiveWordsCore words = CoreFactory.getCore(ISensitiveWordsCore.class);
            await("finance word list", () -> words.containFinanceSensitiveWord("可以加微信吗"));
        } else if (sLastApp != app) {
            follow(app);
        }
        runMainWork();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void runMainWork() {
        for (Runnable r; (r = MAIN_WORK.poll()) != null; ) {
            r.run();
        }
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

    /** Runs main-looper work until the condition holds (at most 20 s). */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            sleep(10);
        }
    }

    public static void await(BooleanSupplier condition) {
        await("the condition", condition);
    }

    /** Runs main-looper work for a while, letting worker replies arrive. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Every view of the type in the tree under v, depth first. */
    public static <T extends View> List<T> views(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(v, type, out);
        return out;
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    /** The texts of the dialog's text views, each followed by '|'. */
    public static String dialogText(Dialog d) {
        StringBuilder sb = new StringBuilder();
        for (TextView t : views(d.getWindow().getDecorView(), TextView.class)) {
            sb.append(t.getText()).append('|');
        }
        return sb.toString();
    }

    /** Every event of the type posted on the default bus while the disposable lives. */
    public static <T> List<T> capture(CompositeDisposable d, Class<T> type) {
        List<T> list = new CopyOnWriteArrayList<>();
        d.add(RxBus.getDefault().register(type).subscribe(list::add));
        return list;
    }

    public static <T> T first(String what, List<T> list, Predicate<T> p) {
        await(what, () -> list.stream().anyMatch(p));
        return list.stream().filter(p).findFirst().get();
    }

    /** Signs in with the password through the login core, as the login page does. */
    public static void login(String passport, String password, long uid) {
        AuthCoreImpl auth = (AuthCoreImpl) CoreFactory.getCore(ILoginCore.class);
        auth.login(passport, auth.getPasswdSha1(password), LoginType.Passport, UserInfo.OnlineState.Online);
        await("login of " + passport, () -> LoginUtil.isLogined() && LoginUtil.getUid() == uid);
    }

    public static void logout() {
        if (LoginUtil.isLogined()) {
            CoreFactory.getCore(ILoginCore.class).logout();
            await("logout", () -> !LoginUtil.isLogined());
        }
    }
}
