/*
 * Runs under Robolectric as a JUnit test that performs the host side of plug-in start-up, then
 * opens one route and prints the texts it shows. start() first starts the HTTP server and the
 * service server, gives BasicConfig the application context, installs a listener on
 * BasePluginEntryPoint.INSTANCE and initializes it with a plug-in manager. It then runs
 * ParallelInit and mainEntry, and marks the service channel ready only after that. Once settle()
 * has drained the main looper, it navigates with ARouter from a bare FragmentActivity and looks
 * for the opened screen as a started activity, then a returned Fragment, then the latest dialog.
 * print walks that view tree depth first and writes each visible non-empty text or hint through
 * step.
 */
package com.yy.mobile.plugin.ycloud.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.yy.android.small.pluginbase.IPluginManager;
import com.yy.android.sniper.api.darts.DartsFactory;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.plugin.PluginEntryPointActionStepListener;
import com.yy.mobile.plugin.ycloud.BasePluginEntryPoint;
import com.yy.mobile.server.HttpStandIn;
import com.yy.mobile.server.ServiceServer;
import com.yy.mobile.start.ParallelInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The example host: does the host's part of loading the plug-in, then opens the route given by
 * -Droute=... (default /PersonalCenter/Feedback) and prints the texts on the opened screen.
 * Run with: mvn -Pstart test -Droute=/Ycloud/FakeLogin
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    @Test
    public void start() throws Exception {
        String route = System.getProperty("route", "/PersonalCenter/Feedback");
        // Each numbered step prints as soon as it completes, so the log shows how far start-up got
        // before a failure.
        step("1. HTTP stand-in at " + HttpStandIn.get().start().baseUrl());
        ServiceServer.get().start();
        step("2. service-server stand-in attached to the service channel");
        // Set before the plug-in is initialized, so anything the later steps read from BasicConfig
        // already has the context.
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        step("3. BasicConfig has the application context");
        // IPluginManager is written as a lambda, so it has a single abstract method; for any id it
        // answers the application's native library directory.
        IPluginManager pluginManager = id -> RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir;
        // The listener is installed before initialize, so its callbacks are in place when the
        // start-up steps run; three of the four only print a line.
        BasePluginEntryPoint.INSTANCE.setListener(new PluginEntryPointActionStepListener() {
            public void beforeDartsInitialize() {
                step("   start-up step: DI tables next");
            }

            // Returns the factories unchanged, so the DI tables are registered exactly as
            // supplied.
            public DartsFactory[] interceptDartsInitialize(DartsFactory[] factories) {
                return factories;
            }

            public void afterDartsInitialize() {
                step("   start-up step: DI tables registered");
            }

            public void onDoActionFinish() {
                step("   start-up step finished");
            }
        });
        BasePluginEntryPoint.INSTANCE.initialize(pluginManager);
        // Prints true only if initialize kept the very instance passed in, since the check
        // compares references.
        step("4. initialize(pluginManager) done, plug-in manager kept: " + (BasePluginEntryPoint.INSTANCE.pluginManager() == pluginManager));
        step("5. ParallelInit runs the start-up steps");
        ParallelInit.INSTANCE.start();
        BasePluginEntryPoint.INSTANCE.mainEntry(new Intent("com.yy.mobile.plugin.ycloud.action.START"), null, null);
        step("6. mainEntry(action START) done");
        // Ready is set after every start-up call, and settle() then runs whatever has been queued
        // on the main looper by this point.
        ServiceServer.get().setReady();
        step("7. service channel ready");
        settle();

        // A plain FragmentActivity taken through its full lifecycle by setup() serves as the
        // navigation context and as the container for a Fragment result.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Postcard postcard = ARouter.getInstance().build(route);
        Object result = postcard.navigation(host);
        step("8. opened " + route + " (" + postcard.getType() + ")");
        // Robolectric does not launch started activities; the shadow only records the Intent, so
        // the activity is built by hand below.
        Intent started = shadowOf(host).getNextStartedActivity();
        View screen;
        if (started != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
            // The class named in the Intent's component is loaded by reflection and set up with
            // that same Intent, so its extras reach the new activity.
            screen = Robolectric.buildActivity(cls, started).setup().get().getWindow().getDecorView();
        } else if (result instanceof Fragment) {
            // commitNow attaches the fragment synchronously to the host's content view, so
            // getView() returns its view on the next line.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, (Fragment) result).commitNow();
            screen = ((Fragment) result).getView();
        } else {
            // Neither an activity nor a fragment: the looper is drained before ShadowDialog is
            // asked for the most recent dialog, and with no dialog the screen stays null and
            // nothing is printed.
            settle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            screen = dialog == null ? null : dialog.getWindow().getDecorView();
        }
        // Drained again so that views filled in by posted work have their text before printing.
        settle();
        step("9. texts on the screen:");
        print(screen);
    }

    /**
     * Alternates fifteen idles of the main looper with 100 ms sleeps, about 1.5 s in all, so work
     * on other threads can post back. A final idle then runs anything posted during the last
     * sleep.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(View v) {
        // A view that is not VISIBLE is skipped together with its whole subtree, because its
        // children are never visited.
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            CharSequence hint = ((TextView) v).getHint();
            // Text wins over hint: the hint is printed, marked "(hint)", only when the text is
            // null or empty.
            if (text != null && text.length() > 0) {
                step("   | " + text);
            } else if (hint != null && hint.length() > 0) {
                step("   | (hint) " + hint);
            }
        }
        // Children are visited in index order, depth first, so the printed lines follow the order
        // of the view tree.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    private static void step(String s) {
        System.out.println("[host] " + s);
    }
}
