/*
 * Decides once per process whether QoS data is collected: match() compares a random number with
 * the percentage saved in preferences and caches the result. Its constructor passes that result to
 * QosManager.onConfigBack, then subscribes to the config center to pull a fresh percentage and
 * store it. Debuggable builds with a test preference set also forward link-established login
 * events to a report queue.
 */
package com.garvato.core.qos;

import android.annotation.SuppressLint;

import com.example.configcenter.Publess;
import com.yy.booster.httz.YocksMonitor;
import com.yy.booster.httz.interfaces.ReportEvent;
import com.yy.booster.httz.task.ReportTask;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.RxUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;
import com.yyproto.base.IWatcher;
import com.yyproto.base.ProtoEvent;
import com.yyproto.outlet.IProtoMgr;
import com.yyproto.outlet.LoginEvent;

import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * <p> desc: controller for qos & perf config
 */
class QosConfigController {
    private static final String TAG = "QosConfigController";

    /**
     * got marks that a pulled config has been applied; shot is the cached draw result that match()
     * returns.
     */
    private boolean got = false, shot = false;

    private int savedPercentage = -1;
    private String reportUrl;

    private static volatile QosConfigController instance;

    static QosConfigController getInstance() {
        if (instance == null) {
            synchronized (QosConfigController.class) {
                if (instance == null) {
                    instance = new QosConfigController();
                }
            }
        }
        return instance;
    }

    public static final String PERF_KEY_QOS_PERCENTAGE = "perf.key.qos.config.percentage";

    private QosConfigController() {
        MLog.info(TAG, "QOS ConfigController");
        // When this runs from QosManager.getInstance, that instance is already set, so no second
        // manager is made; the draw uses the percentage stored before any pull in this process.
        QosManager.getInstance().onConfigBack(match());
        if (!got) {
            updateConfig();
        }
        if (BasicConfig.getInstance().isDebuggable()) {
            boolean watchSignal = CommonPref.instance().getBoolean("DEBUG_TEST_IPV6", false);
            if (watchSignal) {
                IProtoMgr.instance().getLogin().watch(new IWatcher() {
                    @Override
                    public void onEvent(ProtoEvent event) {
                        // 10015: TAP link established
                        if (event.eventType() == 10015) {
                            LoginEvent.ETAPLinkEstablishedMsg evt = (LoginEvent.ETAPLinkEstablishedMsg) event;
                            Map<String, String> content = new HashMap<>();
                            content.put("yyp_signal", evt.msg);
                            ReportTask task = new ReportTask(1, ReportEvent.yyp, content);
                            YocksMonitor.INSTANCE.enqueue(task);
                        }
                    }
                });
            }
        }
    }

    @SuppressLint("CheckResult")
    private void updateConfig() {
        // Keeps only Ready emissions of the config-center state stream, pulls the config for each
        // one and applies it; errors go to the logging consumer.
        Publess.state
                .filter(new Predicate<Publess.State>() {
                    @Override
                    public boolean test(Publess.State state) throws Exception {
                        return (state == Publess.State.Ready);
                    }
                })
                .flatMapSingle(new Function<Publess.State, SingleSource<PerformanceConfigData>>() {
                    @Override
                    public SingleSource<PerformanceConfigData> apply(Publess.State state) throws Exception {
                        return Publess.of(PerformanceConfigData.class).pull();
                    }
                })
                .subscribe(new Consumer<PerformanceConfigData>() {
                    @Override
                    public void accept(PerformanceConfigData performanceConfigData) throws Exception {
                        updatePercent(performanceConfigData);
                    }
                }, RxUtils.errorConsumer("QosConfigController", "updateConfig error"));

    }

    private void updatePercent(PerformanceConfigData performanceConfigData) {
        // Only the first pulled config is applied, even if the state becomes Ready again and
        // triggers another pull.
        if (got) return;

        got = true;
        int pc = performanceConfigData.mQosPercentage;
        // Preferences are written only when the value changed; savedPercentage and shot stay as
        // drawn, so the new value takes effect at the next process start.
        if (pc != getPercentageConfig()) {
            savePercentageConfig(pc);
        }
        MLog.info(TAG, "QOS Config onUpdate, switch=%s ", pc);
    }

    private void savePercentageConfig(int percentage) {
        CommonPref.instance().putInt(PERF_KEY_QOS_PERCENTAGE, percentage);
    }

    public int getPercentageConfig() {
        return CommonPref.instance().getInt(PERF_KEY_QOS_PERCENTAGE, 0);
    }

    boolean needReport() {
        return match();
    }


    /**
     * Example: a stored percentage of 30 makes nextInt(100) values 0..29 hit, 30 in 100 cases; 0
     * never hits and 100 always does. Later calls return the cached shot.
     */
    public boolean match() {
        if (savedPercentage < 0) {
            savedPercentage = getPercentageConfig();
            // 随机shot
            Random random = new Random();
            shot = random.nextInt(100) < savedPercentage;
            MLog.info(TAG, "savedPercentage=%d, shot=%b", savedPercentage, shot);
        }
        return shot;
    }

}
