/*
 * Starts the plugin inside the host app by registering one deferred start-up step with
 * ParallelInit. initialize only records the plugin manager and queues that step. The step's
 * doAction does the real work in a fixed order: dependency containers, route injection, SDK and
 * service setup, remote configuration, network-stack monitoring, then audio and player bindings.
 * When an intent with an action arrives, mainEntry reaches the same step through its description.
 * An optional listener is called around the dependency-container setup, may swap its factory
 * array, and is told when doAction finishes.
 */
package com.yy.mobile.plugin.ycloud;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.PluginInitalizer;
import com.alibaba.android.arouter.facade.template.IPluginInitalizer;
import com.alibaba.android.arouter.launcher.ARouter;
import com.duowan.mobile.main.kinds.KindsManager;
import com.example.configcenter.Publess;
import com.yy.android.small.pluginbase.IPluginEntryPoint;
import com.yy.android.small.pluginbase.IPluginManager;
import com.yy.android.sniper.annotation.trace.TraceClass;
import com.yy.android.sniper.api.darts.DartsApi;
import com.yy.android.sniper.api.darts.DartsFactory;
import com.yy.android.sniper.apt.darts.channelapi$$$DartsFactory$$$proxy;
import com.yy.android.sniper.apt.darts.sdkwrapper$$$DartsFactory$$$proxy;
import com.yy.android.sniper.apt.darts.ycloud$$$DartsFactory$$$proxy;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.channel.OutSideLiveChannelProcessor;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.download.i.DownloadStatisticHandler;
import com.yy.mobile.liveplayer.LightLivePlayerProxy;
import com.yy.mobile.login.LoginApiImpl;
import com.yy.mobile.login.LoginBroadcastReceiver;
import com.yy.mobile.model.middleware.KickoffMiddleware;
import com.yy.mobile.model.middleware.LoginMiddleware;
import com.yy.mobile.model.middleware.LogoutMiddleware;
import com.yy.mobile.model.middleware.UpdateAccountMiddleware;
import com.yy.mobile.model.middleware.UpdateCurrentAccountMiddleware;
import com.yy.mobile.model.middleware.UpdateLoginStateMiddleware;
import com.yy.mobile.model.store.YCloudStore;
import com.yy.mobile.playerproxy.LightLivePlayerImpl;
import com.yy.mobile.plugin.PluginEntryPointActionStepListener;
import com.yy.mobile.plugin.ycloud.alertmonitor.AlertEventManager;
import com.yy.mobile.plugin.ycloud.login.BaseFragmentApiImpl;
import com.yy.mobile.plugin.ycloud.login.LoginUtilSynchronizer;
import com.yy.mobile.proxy.ycloud.AudioManagerProxy;
import com.yy.mobile.proxy.ycloud.IAudioManagerProxy;
import com.yy.mobile.rapidboot.RapidBoot;
import com.yy.mobile.sdkwrapper.flowmanagement.api.abtest.IpV6AbTest;
import com.yy.mobile.sdkwrapper.flowmanagement.api.athroom.config.TemplateRoleManager;
import com.yy.mobile.sdkwrapper.flowmanagement.api.audience.preload.PreloadEnableManager;
import com.yy.mobile.sdkwrapper.flowmanagement.api.audio.AudioManager;
import com.yy.mobile.sdkwrapper.flowmanagement.event.rxbus.FlowRxBus;
import com.yy.mobile.sdkwrapper.login.PartRegLgnVBindMobileCore;
import com.yy.mobile.sdkwrapper.player.ipv6.SmallPlayerIPV6DataConfig;
import com.yy.mobile.sdkwrapper.yylive.sdkadapt.SdkAdapter;
import com.yy.mobile.small.SmallProxy;
import com.yy.mobile.start.InitStep;
import com.yy.mobile.start.ParallelInit;
import com.yy.mobile.ui.dialog.IDialogLinkManagerCore;
import com.yy.mobile.util.CommonUtilsKt;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.RxUtils;
import com.yy.mobile.util.YYSchedulers;
import com.yy.mobile.util.dns.NetStackCheck;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.yy.mobile.ylink.bridge.coreapi.LoginApi;
import com.garvato.core.BaseEnv;
import com.garvato.core.CoreFactory;
import com.garvato.core.MobileServers;
import com.garvato.core.abtest.FetchAbTestCollector;
import com.garvato.core.alertmonitor.ProxyAlertManager;
import com.garvato.core.ent.v2.EntCoreManagerV2;
import com.garvato.core.ent.v2.IEntCoreManagerV2;
import com.garvato.core.mock.IMockCore;
import com.garvato.core.mock.MockBean;
import com.garvato.core.mock.XmlParseUtil;
import com.garvato.core.publess.ConfigProtocol;
import com.garvato.core.publess.PublessNetworkImpl;
import com.garvato.core.qos.QosRequestIntercepter;
import com.garvato.core.statistic.IHiidoStatisticCore;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

import tv.athena.live.streambase.config.ipv6.IPv6Manager;

@TraceClass
public enum BasePluginEntryPoint implements IPluginEntryPoint {
    /**
     * ARouter's inject call in doAction writes mPluginInitializer on this single instance through
     * the generated syringe.
     */
    INSTANCE;

    private static final String TAG = "YYCloudPluginEntryPoint";

    /**
     * 子工程注入的PluginInitializer的对象
     */
    @PluginInitalizer
    public IPluginInitalizer mPluginInitializer;

    /**
     * initialize sets this and terminate sets it to null. pluginManager() returns whatever is
     * current, so it is null before initialize and after terminate.
     */
    private IPluginManager mPluginManager;

    /**
     * Holds the latest network-stack check. Each run of mRunnable disposes it before starting a
     * new one, so a newer run cancels an older subscription.
     */
    private Disposable mNetDisposable = null;

    /**
     * doAction flips this from false to true, and nothing resets it, terminate included. The
     * start-up work therefore runs a single time for the life of this instance.
     */
    private AtomicBoolean mIsFirstInitPlugin = new AtomicBoolean(false);

    /**
     * doAction reads this without locking. setListener must be called before the step runs for its
     * hooks to fire.
     */
    private PluginEntryPointActionStepListener listener = null;

    /**
     * 开始初始化插件
     *
     * @param pluginManager 主进程插件管理
     */
    @Override
    public void initialize(final IPluginManager pluginManager) {
        mPluginManager = pluginManager;
        // The step is only queued here. Its work runs when ParallelInit executes it, or when
        // mainEntry asks for it by description.
        ParallelInit.INSTANCE.addStep(new InitStep() {
            @Override
            public int stepLevel() {
                return -1;
            }

            @NotNull
            @Override
            public String getDescription() {
                // mainEntry passes this same string to ParallelInit.initOrWait, so the two must
                // stay identical.
                return "plugin_ycloud_init";
            }

            @NotNull
            @Override
            public String getPluginDomain() {
                return BasePluginEntryPoint.class.getName();
            }

            @Override
            public void doAction() {
                // compareAndSet succeeds only for the first caller. Any later run, including a
                // second step queued by calling initialize again, logs an error and returns.
                if (!mIsFirstInitPlugin.compareAndSet(false, true)) {
                    MLog.error(TAG, "call init ycloud more than once, do nothing");
                    return;
                }
                MLog.info(TAG, "init ycloud, build timestamp: %s", BuildConfig.BUILD_TIMESTAMP);
                PluginBus.INSTANCE.get();
                // 初始化Kinds环境
                KindsManager.addKindsMap(BuildConfig.KINDS_INJECT_NAME_ARRAY);
                if (listener != null) {
                    listener.beforeDartsInitialize();
                }
                // Runs between the two listener hooks, and the listener may replace the factory
                // array inside it.
                dartsInitialize();
                if (listener != null) {
                    listener.afterDartsInitialize();
                }
                // Injection must come before addPluginRouteMap, because the generated syringe is
                // what assigns mPluginInitializer; otherwise the route map would receive null.
                ARouter.getInstance().inject(BasePluginEntryPoint.this);
                ARouter.getInstance().addPluginRouteMap(mPluginInitializer);
                FetchAbTestCollector.fetchAbTest();
                RapidBoot.sTicker.start("@SdkAdapterInitSdk");

                // The id passed here matches BuildConfig.PLUGIN_ID.
                pluginManager.getLibraryPath("21");
                // Timed between the start and stop calls, which must use the same label.
                initYCloudSdk();
                RapidBoot.sTicker.stop("@SdkAdapterInitSdk");

                FlowRxBus.getInstance();

                initYYPService();

                initDownloadPluginsHiido();

                ConfigProtocol.registerProtocols();
                Publess.performNetwork(new PublessNetworkImpl());

                loadConfigure();
                // 请求绑定手机号所需的开关值
                PartRegLgnVBindMobileCore.Companion.getInstance().requestBindMobileSwitch();
                PublessInit.getInstance().init();

                IpV6AbTest.getInstance().init();
                SmallPlayerIPV6DataConfig.getInstance().init();

                // Each network change queues one immediate check and one 3 seconds later. With the
                // 2-second delay inside mRunnable, the checks start about 2 and 5 seconds after
                // the change, and the later run disposes the earlier subscription.
                NetworkUtils.addListenerList(new NetworkUtils.NetworkUpdateListener() {
                    @Override
                    public void networkUpdate() {
                        YYSchedulers.io.scheduleDirect(mRunnable);
                        YYSchedulers.io.scheduleDirect(mRunnable, 3, TimeUnit.SECONDS);
                    }
                });
                // Runs one check at start-up, before any network change is reported.
                YYSchedulers.io.scheduleDirect(mRunnable);
                // Lets callers that only know IAudioManagerProxy drive AudioManager: mute maps to
                // closeAudio and unmute maps to openAudio.
                AudioManagerProxy.getInstance().injectProxy(new IAudioManagerProxy() {
                    @Override
                    public void muteAudio() {
                        AudioManager.getInstance().closeAudio();
                    }

                    @Override
                    public void unMuteAudio() {
                        AudioManager.getInstance().openAudio();
                    }

                    @Override
                    public boolean isAudioMute() {
                        return AudioManager.getInstance().isAudioMute();
                    }
                });

                OutSideLiveChannelProcessor.Companion.getInstance();
                initLivePlayer();
                getCore();

                new LoginUtilSynchronizer();

                TemplateRoleManager.getInstance().fetchConfig();
                PreloadEnableManager.getInstance().initConfig();
                // Only reached when every earlier step returns normally; an exception anywhere
                // above skips this callback.
                if (listener != null) {
                    listener.onDoActionFinish();
                }
            }
        });
    }

    /**
     * The getCore results are discarded, so those two calls matter only for obtaining each core.
     * The app context is cast to Application, which throws ClassCastException if BasicConfig holds
     * another kind of Context. The two putApi calls map each bridge interface to its
     * implementation class.
     */
    private void getCore() {
        CoreFactory.getCore(IHiidoStatisticCore.class);
        CoreFactory.getCore(IDialogLinkManagerCore.class);

        ProxyAlertManager.setAlertEventManager(new AlertEventManager());
        LoginBroadcastReceiver.getInstance().init((Application) BasicConfig.getInstance().getAppContext());

        CoreApiManager.getInstance().putApi(LoginApi.class, LoginApiImpl.class);
        CoreApiManager.getInstance().putApi(BaseFragmentApi.class, BaseFragmentApiImpl.class);
    }

    /**
     * Built together with the enum constant, so it exists before doAction can schedule it. Each
     * run disposes the previous check and starts a new one. That check waits 2 seconds, reads the
     * IP stack ordinal and hands it to IPv6Manager.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (null != mNetDisposable) {
                mNetDisposable.dispose();
            }
            mNetDisposable = Observable.just("go")
                    .subscribeOn(Schedulers.io())
                    .delay(2, TimeUnit.SECONDS)
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            final Context ctx = BasicConfig.getInstance().getAppContext();
                            // The value sent is the enum ordinal, so reordering the constants
                            // returned by getNetworkIpStack would change what IPv6Manager
                            // receives.
                            int stack = NetStackCheck.INSTANCE.getNetworkIpStack(ctx).ordinal();
                            MLog.info(TAG, "GslbDns_ update ipStack:" + stack);
                            IPv6Manager.getInstance().setLiveSetUserIpStack(stack);
                            // On API 21 and above the stack is read again after 3 seconds and sent
                            // only if it differs. For example, a first read of 1 and a second of 3
                            // sends 3, while equal reads send nothing more. Thread.sleep blocks
                            // the thread delivering the delayed item for those seconds.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                /**
                                 * 安卓5.0以上延时后再校验一次网络栈
                                 */
                                Thread.sleep(3000);
                                int stack2 = NetStackCheck.INSTANCE.getNetworkIpStack(ctx).ordinal();
                                if (stack != stack2) {
                                    MLog.info(TAG, "GslbDns_ update ipStack again:" + stack2);
                                    IPv6Manager.getInstance().setLiveSetUserIpStack(stack2);
                                }
                            }
                        }
                    }, RxUtils.errorConsumer("mNetDisposable"));
        }
    };

    /**
     * Treats IPv4 as supported whenever the address type is not IPV6_ONLY, takes IPv6 support from
     * haveV6syncDoubleCheck, then maps the pair through getStack.
     */
    private int getIpStack() {
        CommonUtilsKt.IP ip = CommonUtilsKt.INSTANCE.ipAddressType();
        boolean supportV6 = NetStackCheck.INSTANCE.haveV6syncDoubleCheck();

        MLog.info(TAG, "getIpStack:" + ip + ",supportV6:" + supportV6);
        return getStack(supportV6, ip != CommonUtilsKt.IP.IPV6_ONLY);
    }

    /**
     * Encodes the pair as follows: both true gives 3, only v4 gives 1, only v6 gives 2, and
     * neither gives 0. For example, supportV6 false with supportV4 true fails the first test and
     * returns 1.
     */
    private int getStack(boolean supportV6, boolean supportV4) {
        return supportV6 && supportV4 ? 3 : supportV4 && !supportV6 ? 1 : supportV6 ? 2 : 0;
    }

    /**
     * 主进程通过路由调用子工程的入口
     *
     * @param intent 启动插件的Intent
     * @param pluginContainer 启动插件依赖的Activity
     */
    @Override
    public void mainEntry(Intent intent, Activity pluginContainer, ViewGroup rootViewGroup) {
        // getAction can be null, and TextUtils.isEmpty treats null and empty alike. Such intents
        // skip initOrWait and are only logged.
        String biz = intent.getAction();
        if (!TextUtils.isEmpty(biz)) {
            // The name matches the step's description, so this reaches the init step queued in
            // initialize.
            ParallelInit.INSTANCE.initOrWait("plugin_ycloud_init");
        }
        MLog.info(TAG, "main entry action: %s", biz);
    }

    /**
     * 销毁插件
     *
     * @param pluginManager 主进程插件管理
     */
    @Override
    public void terminate(IPluginManager pluginManager) {
        // Only drops the manager reference. mIsFirstInitPlugin stays true, so a later initialize
        // would queue a step whose doAction returns at once.
        mPluginManager = null;
    }

    /**
     * 相关的IPluginManager
     *
     * @return 插件管理
     */
    @Override
    public IPluginManager pluginManager() {
        return mPluginManager;
    }

    /**
     * 初始化DI容器
     */
    public void dartsInitialize() {
        // 初始化 ycloud store
        YCloudStore ycloudStore = YCloudStore.INSTANCE;
        // The six middlewares are handed to the store's init in this order.
        ycloudStore.init(Arrays.asList(
                new KickoffMiddleware(),
                new LoginMiddleware(),
                new LogoutMiddleware(),
                new UpdateAccountMiddleware(),
                new UpdateCurrentAccountMiddleware(),
                new UpdateLoginStateMiddleware()
        ));

        // DartsApi.init receives the factories in this order unless the listener returns a
        // different array.
        DartsFactory[] factories = new DartsFactory[]{
                new sdkwrapper$$$DartsFactory$$$proxy(),
                new ycloud$$$DartsFactory$$$proxy(),
                new channelapi$$$DartsFactory$$$proxy(),
        };
        if (listener != null) {
            // The listener's return value replaces the array outright.
            factories = listener.interceptDartsInitialize(factories);
        }
        DartsApi.init(factories);
    }

    private void initYCloudSdk() {
        final Context context = BasicConfig.getInstance().getAppContext();
        String libPath = SmallProxy.getRootNativeLibraryDir();
        SdkAdapter.setLibPath(libPath);
        // Debug builds take the product flag from BaseEnv's current SvcSetting, which is true only
        // for Product. Release builds always pass true.
        if (BasicConfig.getInstance().isDebuggable()) {
            BaseEnv.SvcSetting svcSetting = BaseEnv.instance().getSvcSetting();
            boolean isProduct = svcSetting == BaseEnv.SvcSetting.Product;
            MLog.info(TAG, "SdkAdapter initSdk debuggable, svcSetting: %s", svcSetting);
            SdkAdapter.initSdk(context, new YYVideoLibInfoImp(context), isProduct);
        } else {
            MLog.info(TAG, "SdkAdapter initSdk called, not debuggable, use product config");
            SdkAdapter.initSdk(context, new YYVideoLibInfoImp(context), true);
        }
        MLog.info(TAG, "initYCloudSdk");

    }

    private void initYYPService() {
        RapidBoot.sTicker.start("@QosRequestIntercepter");
        RequestManager.instance().addRequestIntercepter(new QosRequestIntercepter());
        RapidBoot.sTicker.stop("@QosRequestIntercepter");

        // Registers the singleton with SmallProxy under its interface type before it is registered
        // with the servers below.
        SmallProxy.register(IEntCoreManagerV2.class, EntCoreManagerV2.INSTANCE);

        if (BasicConfig.getInstance().isDebuggable()) {
            // Runs only in debug builds, and before EntCoreManagerV2.register.
            MobileServers.initDevTypeAppid();
        }
        // The setting is passed as its ordinal, so the value depends on SvcSetting's declaration
        // order.
        EntCoreManagerV2.INSTANCE.register(MobileServers.sMobileSrv, BaseEnv.instance().getSvcSetting().ordinal());

        MLog.info(TAG, "initYYPService");
    }

    private void initDownloadPluginsHiido() {
        RequestManager.instance().setOnDownloadStatisticHandler(new DownloadStatisticHandler() {
            @Override
            public void onDownloadStatistic(String url, long durationMs, String detailInfo) {
                // Every download statistic is forwarded with the same fixed return code, plus the
                // url, the duration in milliseconds and the detail text.
                HiidoSDK.instance().reportReturnCode(50236, url, durationMs, detailInfo);
            }
        });
    }

    //Configuration
    private void loadConfigure() {
        // Mock configuration loads only in debug builds. A null list from pull2Xml logs a warning
        // and adds nothing.
        if (BasicConfig.getInstance().isDebuggable()) {
            List<MockBean> mockBeans = XmlParseUtil.Companion.pull2Xml();
            if (mockBeans != null) {
                CoreFactory.getCore(IMockCore.class).addConfigureList(mockBeans);
            } else {
                MLog.warn(TAG, "no load the configure");
            }
        }
    }

    private void initLivePlayer() {
        // Registers the implementation class, not an instance, with LightLivePlayerProxy.
        LightLivePlayerProxy.delegate(LightLivePlayerImpl.class);
    }

    /**
     * Replaces any earlier listener; passing null turns every hook off, since each call site
     * checks for null.
     */
    public void setListener(PluginEntryPointActionStepListener listener) {
        this.listener = listener;
    }
}
