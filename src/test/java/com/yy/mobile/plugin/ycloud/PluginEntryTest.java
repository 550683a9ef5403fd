/*
 * Checks the plug-in start that PluginTestStart.start runs. Every core key of the plug-in's DI
 * table and of two sibling tables must resolve through CoreFactory, the core API bridges and
 * service state must be ready, and ARouter paths must reach the expected activity, fragment and
 * provider. It also checks that a second initialize and mainEntry, with the manager already kept,
 * call none of the listener's Darts hooks. Finally, terminate must clear the manager until the
 * next initialize.
 */
package com.yy.mobile.plugin.ycloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.facade.service.BusinessService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garvato.core.CoreFactory;
import com.garvato.core.bugreport.IBugReport;
import com.garvato.core.statistic.IHiidoStatisticCore;
import com.yy.android.sniper.api.darts.DartsFactory;
import com.yy.android.sniper.apt.darts.channelapi$$$DartsFactory$$$proxy;
import com.yy.android.sniper.apt.darts.sdkwrapper$$$DartsFactory$$$proxy;
import com.yy.android.sniper.apt.darts.ycloud$$$DartsFactory$$$proxy;
import com.yy.mobile.login.service.LoginDialogService;
import com.yy.mobile.plugin.PluginEntryPointActionStepListener;
import com.yy.mobile.plugin.ycloud.login.FakeLoginFragment;
import com.yy.mobile.plugin.ycloud.suggest.ui.SuggestActivity;
import com.yy.mobile.sdkwrapper.servicespi.ServiceProtocol;
import com.yy.mobile.start.ParallelInit;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.yy.mobile.ylink.bridge.coreapi.LoginApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginEntryTest {

    @Before
    public void setUp() {
        PluginTestStart.start();
    }

    @Test
    public void startRegistersDiTableRoutesAndBridges() {
        // the plug-in's table, and the sibling tables with the host cores the plug-in asks for
        for (DartsFactory table : new DartsFactory[]{new ycloud$$$DartsFactory$$$proxy(),
                new sdkwrapper$$$DartsFactory$$$proxy(), new channelapi$$$DartsFactory$$$proxy()}) {
            // Each key must resolve to an object of that key's type; the class name is the failure
            // message.
            for (Class key : table.getDartsMap().keySet()) {
                assertTrue(key.getName(), key.isInstance(CoreFactory.getCore(key)));
            }
        }
        assertNotNull(CoreFactory.getCore(IHiidoStatisticCore.class));
        assertNotNull(CoreFactory.getCore(IBugReport.class));
        assertNotNull(CoreApiManager.getInstance().getApi(LoginApi.class));
        assertNotNull(CoreApiManager.getInstance().getApi(BaseFragmentApi.class));
        // The service protocol state must already be ready once the start in setUp has returned.
        assertEquals(ServiceProtocol.SVC_STATE_READY, ServiceProtocol.Factory.get().getSvcState());

        Application app = RuntimeEnvironment.getApplication();
        // Navigating with the application as context starts an activity, which Robolectric
        // records, so the next started intent can be checked for SuggestActivity.
        ARouter.getInstance().build("/PersonalCenter/Feedback").navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SuggestActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(ARouter.getInstance().build("/Ycloud/FakeLogin").navigation() instanceof FakeLoginFragment);
        // The provider found by the BusinessService interface must be the very object that the
        // /Login/dialog path returns.
        Object provider = ARouter.getInstance().navigation(BusinessService.class);
        assertTrue(provider instanceof LoginDialogService);
        assertSame(provider, ARouter.getInstance().build("/Login/dialog").navigation());
    }

    @Test
    public void managerKeptSecondInitializeRunsNothingTerminateClears() {
        // The start in setUp has already initialized this singleton with PLUGIN_MANAGER.
        BasePluginEntryPoint entry = BasePluginEntryPoint.INSTANCE;
        assertSame(PluginTestStart.PLUGIN_MANAGER, entry.pluginManager());

        List<String> hooks = new ArrayList<>();
        // The listener records each hook by name, so an empty list after the repeated calls means
        // none of the hooks ran.
        entry.setListener(new PluginEntryPointActionStepListener() {
            public void beforeDartsInitialize() {
                hooks.add("before");
            }

            public DartsFactory[] interceptDartsInitialize(DartsFactory[] factories) {
                hooks.add("intercept");
                return factories;
            }

            public void afterDartsInitialize() {
                hooks.add("after");
            }

            public void onDoActionFinish() {
                hooks.add("finish");
            }
        });
        try {
            entry.initialize(PluginTestStart.PLUGIN_MANAGER);
            ParallelInit.INSTANCE.start();
            entry.mainEntry(new Intent(PluginTestStart.ACTION), null, null);
            assertTrue(hooks.toString(), hooks.isEmpty());
        } finally {
            // Cleared in finally so a failing assertion does not leave the listener on the shared
            // singleton for later tests.
            entry.setListener(null);
        }

        // After terminate the manager is null; initializing again restores it, leaving the
        // singleton as later tests expect.
        entry.terminate(PluginTestStart.PLUGIN_MANAGER);
        assertNull(entry.pluginManager());
        entry.initialize(PluginTestStart.PLUGIN_MANAGER);
        assertSame(PluginTestStart.PLUGIN_MANAGER, entry.pluginManager());
    }
}
