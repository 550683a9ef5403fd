/*
 * Central QoS collector for the process. It owns one background HandlerThread whose looper runs
 * the HTTP, YYP and signal handlers plus a report timer. submitHttp and submitYyp post results to
 * those handlers, while addEntry reports IM timings at once and queues timeouts in a synchronized
 * list. Every reportInterval the timer gathers the handlers' queued items and the IM list into one
 * LogData upload, then clears them. QosConfigController's sampling draw, delivered through
 * onConfigBack, either keeps this running or destroys it, after which submissions are skipped.
 */
package com.garvato.core.qos;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.baseapi.model.store.YYStore;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.guid.GuidFactory;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.perf.PerfSDK;
import com.yy.mobile.perf.loggable.model.InfoItem;
import com.yy.mobile.perf.loggable.model.LogData;
import com.yy.mobile.sdkwrapper.login.LoginProtocol;
import com.yy.mobile.sdkwrapper.qos.AbsQosManager;
import com.yy.mobile.sdkwrapper.servicespi.OnDateReceiveListener;
import com.yy.mobile.sdkwrapper.servicespi.ServiceProtocol;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.ent.v2.EntContextV2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p> desc:  QOS Manager
 */
public class QosManager extends AbsQosManager implements IQosCore, Handler.Callback, OnDateReceiveListener {

    private static final String TAG = "QosManager";


    static final String BOOT_TAG = "BootQos";
    static final boolean BOOT_DEBUG = false;
    /**
     * Shared for errTime by the handlers on the QOS thread. addLogItem runs on callers' threads
     * and formats with its own instance.
     */
    static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private String svcIpStr = "";
    static final boolean debugable = false;


    // QOS协议类型: HTTP
    public static final int PROTOCOL_TYPE_HTTP = 1;
    // QOS协议类型: YYP
    public static final int PROTOCOL_TYPE_YYP = 2;
    // QOS协议类型: IM
    public static final int PROTOCOL_TYPE_IM = 3;
    /**
     * 信令qos
     */
    public static final int PROTOCOL_TYPE_SIGNAL = 4;

    /**
     * 定时上报间隔 毫秒
     */
    private static int reportInterval = 5 * 60 * 1000;
    private static volatile QosManager instance;

    /**
     * All three handlers and reportHandler share this thread's looper, so their handleMessage
     * calls run one at a time; the handler lists need no locking, while imInfoItemList, filled
     * from callers' threads, is synchronized.
     */
    private HandlerThread qosThread;
    private QosHttpHandler qosHttpHandler;
    private QosYypHandler qosYypHandler;
    private QosSignalHandler qosSignalHandler;

    private Handler reportHandler;

    private List<InfoItem> imInfoItemList = Collections.synchronizedList(new ArrayList<>());

    /**
     * Hosts whose HTTP QoS keys keep the full path; other hosts are reported as scheme and host
     * only.
     */
    static Set<String> domains = new HashSet<String>() {
        {
            add("d.3g.live.example");
            add(EnvUriSetting.Product.getIdxDomain());
            add(EnvUriSetting.Product.getDataDomain());
            add("order.live.example");
            add("idol.live.example");
            add("artist.live.example");
            add("reportplf.live.example");
        }
    };

    /**
     * Guarded by its own monitor; handlers registered here are notified by onConfigBack and are
     * cancelled and cleared by destroyHandlers.
     */
    private List<QosHandler> handlerList = new ArrayList<>();

    /**
     * Handlers and the timer start at once; the controller created next in getInstance may tear
     * them down.
     */
    private QosManager() {
        ServiceProtocol.Factory.get().addOnDataReceiveListener(this);
        initHandlers();
    }

    public static QosManager getInstance() {
        if (instance == null) {
            synchronized (QosManager.class) {
                if (instance == null) {
                    instance = new QosManager();
                    // Created after instance is assigned, so the controller's call back to
                    // getInstance() returns this object instead of recursing; the draw and
                    // onConfigBack finish before getInstance returns.
                    QosConfigController.getInstance();
                    if (MLog.isLogLevelAboveDebug()) MLog.debug(TAG, "QOS Manager instance init");
                }
            }
        }
        return instance;
    }

    public void addQosHandler(QosHandler qosHandler) {
        synchronized (handlerList) {
            handlerList.add(qosHandler);
        }
    }

    public void addToYYPWhiteList(String max, String min) {
        // Once the handlers are destroyed, this does nothing.
        if (qosYypHandler != null)
            qosYypHandler.addToYYPWhiteList(max, min);

    }

    public void addEntry(int protocolType, String uri, String content, long time, boolean isTimeout, String svrIp) {
        // Example: isTimeout true gives status "-1" and also queues an item for upload; false
        // reports "0" and queues nothing.
        String statusCode = isTimeout ? "-1" : "0";
        reportMetrics(uri, time, statusCode);
        // Without the report timer (process not selected) nothing would upload the queue.
        if (isTimeout && reportHandler != null) {
            addLogItem(uri, time, svrIp);
        }
    }

    public void addEntry(int protocolType, String uri, String tag, long time, boolean isTimeout) {
        addEntry(protocolType, uri, tag, time, isTimeout, "");
    }

    public void addEntry(int protocolType, String uri, long timeCost, boolean isTimeout, String svrIp) {
        addEntry(protocolType, uri, null, timeCost, isTimeout, svrIp);
    }

    private void addLogItem(String uri, long timeCost, String svrIp) {
        InfoItem infoItem = new InfoItem();
        infoItem.errTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        infoItem.sid = (YYStore.INSTANCE.getState() != null ? YYStore.INSTANCE.getState().getChannelData().getSubSid() : 0);
        infoItem.scode = 50028;
        infoItem.uri = uri;
        infoItem.targetIp = svrIp;
        infoItem.req = "-";
        infoItem.rc = "-";
        infoItem.respTime = -1;
        infoItem.respMsg = "-";
        // respTime is fixed at -1 for these timeout items; the measured time is kept in d_rev1.
        infoItem.d_rev1 = String.valueOf(timeCost);
        imInfoItemList.add(infoItem);
    }

    private void reportMetrics(String uri, long time, String statusCode) {
        MLog.debug(TAG, "reportMetrics IM,uri=%s,respTime=%d,statusCode=%s", uri, time, statusCode);
        HiidoSDK.instance().reportReturnCode(50028, uri, time, statusCode);
    }

    private void destroyHandlers() {
        // Quitting the thread and nulling each field makes submitHttp, submitYyp,
        // addToYYPWhiteList, sendMessage and the addEntry queueing do nothing; pending messages
        // are removed so none of them run.
        if (qosThread != null) {
            qosThread.quit();
            qosThread = null;
        }
        if (qosHttpHandler != null) {
            qosHttpHandler.removeCallbacksAndMessages(null);
            qosHttpHandler = null;
        }
        if (qosYypHandler != null) {
            qosYypHandler.removeCallbacksAndMessages(null);
            qosYypHandler = null;
        }
        if (qosSignalHandler != null) {
            qosSignalHandler.removeCallbacksAndMessages(null);
            qosSignalHandler = null;
        }
        if (reportHandler != null) {
            reportHandler.removeCallbacksAndMessages(null);
            reportHandler = null;
        }

        synchronized (handlerList) {
            for (QosHandler qh : handlerList) {
                qh.removeCallbacksAndMessages(null);
            }
            handlerList.clear();
        }
    }

    private void initHandlers() {
        qosThread = new HandlerThread("QosHandlerThread", Process.THREAD_PRIORITY_BACKGROUND);
        qosThread.start();
        Looper looper = qosThread.getLooper();
        qosHttpHandler = new QosHttpHandler(looper);
        qosYypHandler = new QosYypHandler(looper);
        qosSignalHandler = new QosSignalHandler(looper);
        reportHandler = new Handler(looper, this);
        // The first upload fires one reportInterval after creation (300000 ms, five minutes);
        // handleMessage re-arms it.
        reportHandler.sendEmptyMessageDelayed(1, reportInterval);
    }

    void submitHttp(String url, long responseTime, RequestError error) {
        if (qosHttpHandler != null) {
            QosHttpHandler.QosEntity entity = new QosHttpHandler.QosEntity(url, responseTime, error);
            Message m = Message.obtain();
            m.obj = entity;
            qosHttpHandler.sendMessage(m);
        }
    }

    /**
     * YYP逻辑提交qos计数
     *
     * @param entContext
     */
    public void submitYyp(EntContextV2 entContext, boolean isTimeout) {
        if (qosYypHandler != null) {
            // Timeouts and received responses go to the YYP handler as different message types,
            // with the context as payload.
            qosYypHandler.obtainMessage(isTimeout ? QosYypHandler.MSG_TYPE_REQ_TIMEOUT : QosYypHandler.MSG_TYPE_RESP_RECEIVED, entContext).sendToTarget();
        }
    }

    /**
     * Uses the same cached draw as needReport, so hit() and the report timer always agree.
     */
    public boolean hit() {
        return QosConfigController.getInstance().match();
    }

    public Looper getQosLooper() {
        return qosThread.getLooper();
    }


    @Override
    public boolean handleMessage(Message msg) {

        // When this process is not selected, returning without re-arming stops the timer for good.
        if (!QosConfigController.getInstance().needReport()) return true;
        reportLogData();
        reportHandler.sendEmptyMessageDelayed(1, reportInterval);
        return true;
    }

    private void reportLogData() {

        // Read directly, because this runs on the same looper as the handlers that fill these
        // lists.
        List<InfoItem> httpList = qosHttpHandler.getInfoItemList();
        List<InfoItem> yypList = qosYypHandler.getInfoItemList();
        List<InfoItem> signalList = qosSignalHandler.getInfoItemList();
        // A copy, so entries that callers add during the upload stay queued for the next one.
        List<InfoItem> imList = new ArrayList<>(imInfoItemList);

        int httpSize = httpList.size();
        int yypSize = yypList.size();
        int signalSize = signalList.size();
        int imSize = imList.size();
        MLog.info(TAG, "QOS reportLogData handler start check,HTTPSize=%d,YYPSize=%d,IMSize=%d,SignalSize=%d", httpSize, yypSize, imSize, signalSize);
        // Nothing is uploaded and no cache is cleared when all four sources are empty.
        if (httpSize == 0 && yypSize == 0 && imSize == 0 && signalSize == 0) return;
        try {
            LogData logData = new LogData();
            logData.addInfoItemList(httpList);
            logData.addInfoItemList(yypList);
            logData.addInfoItemList(signalList);
            logData.addInfoItemList(imList);
            logData.datatype = 0;
            logData.devId = GuidFactory.getInstance().getGuid();
            logData.model = Build.MANUFACTURER + "_" + Build.MODEL;
            logData.plat = "android";
            logData.osVer = Build.VERSION.RELEASE;
            logData.net = NetworkUtils.getNetworkName(BasicConfig.getInstance().getAppContext());
            // Uses the logged-in uid, or the anonymous one when that uid is 0.
            logData.uid = YYStore.INSTANCE.getState().getUid() != 0 ? YYStore.INSTANCE.getState().getUid()
                    : LoginProtocol.Factory.get().getAnoymousUid();
            logData.app = "LiveApp";
            logData.ver = VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).toString();
            PerfSDK.instance().reportLog(logData);
        } catch (Throwable e) {
            MLog.error(TAG, "reportLogData error:", e);
            e.printStackTrace();
        } finally {
            // Runs even if building or sending the upload throws, so a failed batch is discarded
            // rather than retried.
            clearLogCache(imList);
        }
    }

    private void clearLogCache(List<InfoItem> reportedImList) {
        if (qosHttpHandler != null) {
            qosHttpHandler.clearLogCache();
        }
        if (qosYypHandler != null) {
            qosYypHandler.clearLogCache();
        }

        if (qosSignalHandler != null) {
            qosSignalHandler.clearLogCache();
        }

        // The handler lists are cleared outright, since nothing writes them during the upload; the
        // IM list loses only what was sent.
        imInfoItemList.removeAll(reportedImList);
    }

    void onConfigBack(boolean matched) {
        synchronized (handlerList) {
            // Handlers are told first; on false, destroyHandlers then cancels and removes those
            // same handlers.
            for (QosHandler qosHandler : handlerList) {
                qosHandler.onConfigBack(matched);
            }
        }

        if (matched) {
            watch();
            MLog.info(TAG, "register QOS Managers");
        } else {
            destroyHandlers();
            MLog.info(TAG, "destroy QOS handlers");
        }

    }

    @Override
    public boolean sendMessage(Message message) {
        // Messages sent through the base class go to the signal handler, none after it is gone.
        return qosSignalHandler != null && qosSignalHandler.sendMessage(message);
    }

    public String getSvcIp() {
        return svcIpStr;
    }

    @Override
    public void onDateReceive(int i, byte[] bytes) {

    }

    @Override
    public void onChannelState(int i) {

    }

    @Override
    public void onServiceApIp(String s) {
        // getSvcIp returns the stored address; the other two callbacks are ignored.
        this.svcIpStr = s;
    }
}
