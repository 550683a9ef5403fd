/*
 * Starts several remote configuration pulls through Publess and applies the results. The
 * EggVideoAnimConfig and ReportShowBindPhoneConfig pulls are only logged, the disk-manager config
 * initializes YYDiskMgr, and the app-basics data is copied into CommonPref. Each Publess pull is
 * asynchronous and sends errors to RxUtils.errorConsumer, so init returns before any result
 * arrives and one failed pull does not stop the others. When the device has no network at init
 * time, a connectivity subscription repeats the app-basics pull once a usable state arrives.
 * Callers reach one shared instance through getInstance.
 */
package com.yy.mobile.plugin.ycloud;

import android.annotation.SuppressLint;

import com.example.configcenter.Publess;
import com.yy.mobile.RxBus;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.disk.YYBaseDiskMgrConfig;
import com.yy.mobile.disk.YYDiskMgr;
import com.yy.mobile.diskconfig.YYDiskMgrConfig;
import com.yy.mobile.plugin.main.events.IConnectivityClient_onConnectivityChange_EventArgs;
import com.yy.mobile.sdkwrapper.flowmanagement.internal.audience.animation.config.EggVideoAnimConfig;
import com.yy.mobile.sdkwrapper.flowmanagement.internal.audience.report.ReportShowBindPhoneConfig;
import com.yy.mobile.sdkwrapper.flowmanagement.internal.audio.AudioTrackConfig;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.RxUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;
import com.garvato.core.config.model.AppBasicsData;
import com.garvato.core.config.model.HiidoConfigSynchronizer;
import com.garvato.core.utils.IConnectivityCore;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * Each subscribe call below returns a Disposable that is dropped, which the CheckResult lint would
 * flag, so none of these subscriptions can be cancelled from this class.
 */
@SuppressLint("CheckResult")
public class PublessInit {
    private static final String TAG = "PublessInit";

    /**
     * The pulls start only when this is called, since the constructor does nothing. Calling it
     * again issues every pull again and, while offline, adds another connectivity subscription.
     */
    public void init() {
        MLog.info(TAG, "init called");

        Publess.of(EggVideoAnimConfig.class).pull().subscribe(new Consumer<EggVideoAnimConfig>() {
            @Override
            public void accept(EggVideoAnimConfig eggVideoAnimConfig) {
                MLog.info(TAG, "EggVideoAnimConfig result = [" + eggVideoAnimConfig + "]");
            }
        }, RxUtils.errorConsumer(TAG));

        Publess.of(YYDiskMgrConfig.class).pull().subscribe(new Consumer<YYDiskMgrConfig>() {
            @Override
            public void accept(YYDiskMgrConfig diskMgrConfig) throws Exception {
                // Copies the four pulled fields into the base config type that YYDiskMgr.init
                // takes. The disk manager is initialized only after this pull succeeds, and it
                // gets an empty list as its first argument.
                YYBaseDiskMgrConfig config = new YYBaseDiskMgrConfig(diskMgrConfig.isOpen(),
                        diskMgrConfig.getTimerDuration(), diskMgrConfig.getLimitMaxSize(), diskMgrConfig.getThresholdMap());
                YYDiskMgr.getInstance().init(new ArrayList<>(), config);
            }
        }, RxUtils.errorConsumer(TAG));

        // These steps run as soon as the pulls above have been started, without waiting for their
        // results.
        pullReportShowBindPhoneConfig();
        AudioTrackConfig.getInstance().loadConfig();
        pullAppBasicData();
        registerWhenNetworkUnavailable();
        HiidoConfigSynchronizer.INSTANCE.sync();
    }

    private void pullReportShowBindPhoneConfig() {
        Publess.of(ReportShowBindPhoneConfig.class).pull().subscribe(new Consumer<ReportShowBindPhoneConfig>() {
            @Override
            public void accept(ReportShowBindPhoneConfig reportShowBindPhoneConfig) {
                MLog.info(TAG, "ReportShowBindPhoneConfig result = [" + reportShowBindPhoneConfig.isShowBindIfNot() + "]");
            }
        }, RxUtils.errorConsumer(TAG));
    }

    /**
     * Writes every pulled value into CommonPref under a fixed key, overwriting earlier values. It
     * is called from init and again from the connectivity listener.
     */
    private void pullAppBasicData() {
        Publess.of(AppBasicsData.class).pull().subscribe(new Consumer<AppBasicsData>() {
            @Override
            public void accept(AppBasicsData appBasicsData) throws Exception {
                MLog.info(TAG, "AsyncContentShowCount = %d, AsyncContentGuideShowCount = %d, " +
                                "AsyncContentGuideStayTime = %d, AsyncContentExemptionSwitch = %d, " +
                                "homePageExposeAndJoinChannelReport = %d\uff0c" +
                                " DidNotJoinChannelAfterTheHomePageAppeared = %d, " +
                                "mDiscoveryExposeTime = %d, AsyncContentDiversionHomeExposeTime = %d",
                        appBasicsData.mAsyncContentShowCount,
                        appBasicsData.mAsyncContentGuideShowCount,
                        appBasicsData.mAsyncContentGuideStayTime,
                        appBasicsData.mAsyncContentExemptionSwitch,
                        appBasicsData.homePageExposeAndJoinChannelReport,
                        appBasicsData.mDidNotJoinChannelAfterTheHomePageAppeared,
                        appBasicsData.mDiscoveryExposeTime,
                        appBasicsData.mAsyncContentDiversionHomeExposeTime);
                CommonPref.instance().putInt("ASYNC_CONTENT_SHOW_COUNT",
                        appBasicsData.mAsyncContentShowCount);
                CommonPref.instance().putInt("ASYNC_CONTENT_GUIDE_SHOW_COUNT",
                        appBasicsData.mAsyncContentGuideShowCount);
                CommonPref.instance().putInt("ASYNC_CONTENT_GUIDE_STAY_TIME",
                        appBasicsData.mAsyncContentGuideStayTime);
                CommonPref.instance().putInt("ASYNC_CONTENT_EXEMPTION_SWITCH",
                        appBasicsData.mAsyncContentExemptionSwitch);
                CommonPref.instance().putInt("home_page_expose_and_join_channel_report_switch",
                        appBasicsData.homePageExposeAndJoinChannelReport);
                CommonPref.instance().putInt("not_in_channel_in_station_push_home_expose",
                        appBasicsData.mDidNotJoinChannelAfterTheHomePageAppeared);
                // This interval is stored as a long and is the only stored value missing from the
                // log line above.
                CommonPref.instance().putLong("pre_discovery_headlines_refresh_interval",
                        appBasicsData.mDiscoveryHeadLinesRefreshInterval);
                CommonPref.instance().putInt("ASYNC_CONTENT_DIVERSION_HOME_EXPOSE_TIME",
                        appBasicsData.mAsyncContentDiversionHomeExposeTime);
                CommonPref.instance().putInt("discovery_async_video_diversion_home_expose_time",
                        appBasicsData.mDiscoveryExposeTime);
            }
        }, RxUtils.errorConsumer(TAG));
    }

    /**
     * The network is checked once, at call time, and nothing is registered if it is already
     * available. Otherwise the subscription stays active, and each later connectivity event whose
     * current state is anything but NetworkUnavailable triggers another pullAppBasicData.
     */
    private void registerWhenNetworkUnavailable(){
        if (!NetworkUtils.isNetworkAvailable(BasicConfig.getInstance().getAppContext())) {
            RxBus.getDefault()
                    .register(IConnectivityClient_onConnectivityChange_EventArgs.class)
                    .subscribe(new Consumer<IConnectivityClient_onConnectivityChange_EventArgs>() {
                @Override
                public void accept(IConnectivityClient_onConnectivityChange_EventArgs eventArgs) throws Exception {
                    IConnectivityCore.ConnectivityState currentState = eventArgs.getCurrentState();
                    if(currentState != IConnectivityCore.ConnectivityState.NetworkUnavailable) {
                        pullAppBasicData();
                    }
                }
            }, RxUtils.errorConsumer(TAG));
        }
    }

    /**
     * The instance is created when Holder is first loaded, on the first getInstance call, and Java
     * class initialization does that once and thread-safely.
     */
    public static PublessInit getInstance() {
        return Holder.INSTANCE;
    }

    private PublessInit() {

    }

    private static class Holder {
        private static final PublessInit INSTANCE = new PublessInit();
    }

}
