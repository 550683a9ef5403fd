/*
 * Sends request protocols over a service channel and routes the replies back to whoever asked.
 * Each request is serialized into a packet whose header carries an app data key. That key indexes
 * a pending context in a concurrent map and a delayed message on the timeout handler. Whichever
 * runs first, the reply path in unpackSvcData or the timeout message, removes the context and
 * completes the request through its Flowable emitter, its coroutine continuation or the cores
 * registered for its max type. Packets without app data are broadcasts posted to the buses.
 * Replies whose pts lies ahead wait in the synchronizer and re-enter through onPostProtocol.
 */
package com.garvato.core.ent.v2;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.yy.booster.httz.factory.YYpEventFactory;
import com.yy.booster.httz.interfaces.YYpEventListener;
import com.yy.mobile.RxBus;
import com.yy.mobile.baseapi.model.store.YYStore;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.guid.GuidFactory;
import com.yy.mobile.perf.PerfSDK;
import com.yy.mobile.perf.loggable.LogReporter;
import com.yy.mobile.perf.loggable.model.CommonLogData;
import com.yy.mobile.sdkwrapper.login.LoginProtocol;
import com.yy.mobile.sdkwrapper.servicespi.ServiceProtocol;
import com.yy.mobile.sdkwrapper.yylive.utils.SvcUtils;
import com.yy.mobile.ui.utils.DateUtils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.SafeDispatchHandler;
import com.yy.mobile.util.TelephonyUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.Uint16;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.BaseEnv;
import com.garvato.core.CoreFactory;
import com.garvato.core.MobileServers;
import com.garvato.core.ent.DefaultEntRetryPolicy;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.EntNoConnectionError;
import com.garvato.core.ent.EntNoRetryPolicy;
import com.garvato.core.ent.EntRetryPolicy;
import com.garvato.core.ent.EntTimeoutError;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.MaxRetryReachError;
import com.garvato.core.ent.coroutine.ContinuationExtKt;
import com.garvato.core.ent.event.IEntClient_onBroadcast_EventArgs;
import com.garvato.core.ent.event.IEntClient_onError_EventArgs;
import com.garvato.core.ent.event.IEntClient_onReceiveWithOutTarget_EventArgs;
import com.garvato.core.ent.event.IEntClient_onReceive_EventArgs;
import com.garvato.core.ent.protos.EntMessageNano;
import com.garvato.core.ent.protos.IEntProtocol;
import com.garvato.core.ent.protos.ISettableTypeEntProtocol;
import com.garvato.core.ent.protos.PMobcli;
import com.garvato.core.ent.vsync.Synchronizer;
import com.garvato.core.ent.vsync.VideoPlaySynchronizer;
import com.garvato.core.mock.IMockCore;
import com.garvato.core.mock.MockBean;
import com.garvato.core.qos.QosManager;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.CancellableContinuation;

/**
 * The pending-request map is touched from the service handler thread (timeouts and not-ready
 * resends) and from the worker thread that delivers service data, so it is a ConcurrentHashMap and
 * removal from it decides which path finishes a request.
 */
public abstract class EntCoreV2Impl implements IEntCoreV2 {

    private static final String TAG = "EntCoreV2Impl";

    /**
     * When a mock bean matches a request, these two values replace the real max and min in the
     * packet header and in the business URI passed to SvcUtils.sendData.
     */
    private static final int MOCK_MAX = 7188;   //业务max
    private static final int MOCK_MIN = 1000;   //业务min

    private static final String ANR_FIX_TAG = "ANR_DETECTION";

    /**
     * Header extend keys under which wrapMobPacket stores a mocked request's real max, real min
     * and mark, because the header types themselves are overwritten with the mock values.
     */
    private static final int MOCK_REQ_MAX_TYPE_KEY = 0xc350;       //业务协议
    private static final int MOCK_REQ_MIN_TYPE_KEY = 0xc351;
    private static final int MOCK_REQ_RSP_MIN_KEY = 0xc352;           //响应协议
    private static final int MOCK_REQ_MARK_KEY = 0xc353;          //测试点
    private static final int MOCK_REQ_CAST_TYPE_KEY = 0xc354;

    private ServiceApp mServiceApp;
    private RxBus mEntBus;
    private ProtosMapperV2 mProtosMapper;
    /**
     * Keyed by the packet header's app data string; the value is the context waiting for that
     * reply or its timeout.
     */
    private Map<String, EntContextV2> mProtocolMap = new ConcurrentHashMap<>();
    /**
     * Timeout messages and the delayed not-ready resends both run on this looper, so handleMessage
     * and those resends never overlap each other.
     */
    private Looper mTimeoutLooper = ServiceProtocol.Factory.get().
            getSvcHandlerThread().getLooper();

    private YYpEventListener.Factory mYYpEventFactory = YYpEventFactory.INSTANCE.getInstance();
    private Synchronizer mSynchronizer;

    /**
     * Threshold in thread CPU milliseconds for one core callback in notifyProtocolResult; anything
     * slower is logged under the ANR tag.
     */
    private static final long COST_TIME_PER_SESSION = 10L;

    public EntCoreV2Impl(ServiceApp serviceApp) {
        //init bus
        mEntBus = RxBus.create(128, "EntCoreV2Impl");
        mServiceApp = serviceApp;
        mProtosMapper = ProtosMapperV2.getInstanceByServiceApp(mServiceApp);

        mSynchronizer = new VideoPlaySynchronizer();

        // Only the MOBILE_SRV service app attaches the synchronizer and installs the expired
        // callback; other apps still create one and consult it in unpackSvcData.
        if (serviceApp != null && MobileServers.MOBILE_SRV.equals(serviceApp.getAppName())) {
            mSynchronizer.attach();
            // When a held message becomes due, the synchronizer hands back the packet, context and
            // decoded protocol, and they are delivered exactly as if they had just arrived.
            mSynchronizer.setExpiredCallback(new Function3<PMobcli.MobPacket, EntContextV2, IEntProtocol, Unit>() {
                @Override
                public Unit invoke(PMobcli.MobPacket packet, EntContextV2 entContext, IEntProtocol entProtocol) {
                    onPostProtocol(packet, entContext, entProtocol);
                    return null;
                }
            });
        }
    }

    /**
     * Field initializers run in textual order before the constructor body, so mTimeoutLooper,
     * declared above, is already set when this handler is built.
     */
    private Handler mProtocolTimeoutHandler = new SafeDispatchHandler(mTimeoutLooper) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // saveToTimeoutHandler is the only place in this class that sends messages here,
                // and it always puts an EntContextV2 in obj.
                EntContextV2 entContext = (EntContextV2) msg.obj;
                PMobcli.MobPacket mobPacket = entContext.getMobPacket();
                EntRetryPolicy entRetryPolicy = entContext.getEntRetryPolicy();
                IEntProtocol entProtocol = entContext.getEntProtocol();
                // This removal settles the race with unpackSvcData: whoever removes the key first
                // owns completion. A null result means a reply, cancel or isProtocolRegistered
                // already took the context, so nothing more is done.
                EntContextV2 findedContext = mProtocolMap.remove(mobPacket.head.getAppData());
                int max = entProtocol.getMaxType().intValue();
                int min = entProtocol.getMinType().intValue();
                if (findedContext == null) {
                    MLog.info(TAG, "Can't find EntContextV2, maybe receive data before.");
                    return;
                }

                // Stamping the receive time lets QoS record how long the request waited; the true
                // flag marks the timeout case, while reportQos passes false for real replies.
                entContext.setReceiveTime(System.currentTimeMillis());
                QosManager.getInstance().submitYyp(entContext, true);
                if (entContext.getEventListener() != null) {
                    entContext.getEventListener().onFailed(min, max, -1, "timeout");
                }

                // For max 3100 and min 2 the message reads "Request timeout, max.min=3100.2".
                EntError error = new EntTimeoutError(String.format("Request timeout, max.min=%d.%d", max, min));
                // Read before the retry call, because the policy may change its timeout, and the
                // error log below must report the wait that just expired.
                int timeout = entRetryPolicy.getCurrentTimeout();
                try {
                    MLog.info(TAG, "Req max.min=%d.%d timeout,retry=%d", max, min, entRetryPolicy.getCurrentRetryCount());
                    // Throws EntError when the policy has no retries left; otherwise control falls
                    // through to the resend below.
                    attemptRetryOnException(entRetryPolicy, error);
                } catch (EntError entError) {
                    MLog.error(TAG,
                            "Ent protocol max.min=%d.%d recv %dms timeout, retry=%d context:%s,entProtocol: %s",
                            max, min,
                            timeout,
                            entRetryPolicy.getCurrentRetryCount(),
                            mobPacket.head.getAppData(),
                            entProtocol);

                    // Completion prefers the Flowable emitter, then the continuation, and only
                    // when neither exists reports the error to the registered cores.
                    FlowableEmitter<IEntProtocol> emitter = entContext.getEmitter();
                    if (emitter != null) {
                        if (!emitter.isCancelled()) {
                            emitter.onError(error);
                        } else {
                            MLog.error(TAG, "Observable has terminated：" + emitter);
                        }
                    } else {
                        Continuation<IEntProtocol> continuation = entContext.getContinuation();
                        if (continuation != null) {
                            ContinuationExtKt.resumeWithExceptionIfActive(continuation, error);
                        } else {
                            notifyErrorMessage(entProtocol, error);
                        }
                    }
                    // Returning here keeps an exhausted request from being resent.
                    return;
                }
                // Resends with the same response classes, emitter and continuation, and the old
                // packet's header extend. This builds a new packet and a new timeout entry. The
                // not-ready retry budget starts again at 3. A failed resend ends the request.
                try {
                    sendInternal(entContext.getResponseClasses(), entProtocol,
                            entRetryPolicy, mobPacket.head.extend, 3,
                            entContext.getEmitter(), entContext.getContinuation());
                } catch (Throwable resendError) {
                    // A failed resend is routed the same way as the timeout error, except that a
                    // cancelled emitter is skipped without logging.
                    if (entContext.getEmitter() != null) {
                        if (!entContext.getEmitter().isCancelled()) {
                            entContext.getEmitter().onError(resendError);
                        }
                    } else if (entContext.getContinuation() != null) {
                        ContinuationExtKt.resumeWithExceptionIfActive(entContext.getContinuation(), new EntError(resendError));
                    } else {
                        notifyErrorMessage(entProtocol, new EntError(resendError));
                    }
                }
            } catch (Throwable e) {
                MLog.error(TAG, "Handler timeout msg error.", e);
            }
        }
    };

    @WorkerThread
    protected void unpackSvcData(byte[] data) {
        EntContextV2 entContext = null;
        try {
            PMobcli.MobPacket mobcli = new PMobcli.MobPacket();
            mobcli.unString(new ByteString(data));
            // The outer packet's data field is the business payload; it is decoded later into
            // whichever class is chosen below.
            ByteString inner = new ByteString(mobcli.data);

            int max = mobcli.head.maxType.intValue();
            int min = mobcli.head.minType.intValue();
            String appdata = mobcli.head.getAppData();

            //pts delay
            long pts = mobcli.head.getPTS();
            long uid = mobcli.head.getAnchorUid();

            // Removing the context also drops its timeout message, so no timeout fires once a
            // reply is seen; broadcasts with empty app data get null here.
            entContext = removeTimeoutMessage(appdata);
            MLog.info(TAG, "recv Resp,max.min=%d.%d,pts=%d,head appData=%s", max, min, pts, appdata);
            // Does nothing unless both app data and a context exist.
            reportQos(appdata, entContext, max, min);

            if (entContext != null && entContext.getEventListener() != null) {
                entContext.getEventListener().onResponse(min, max, data == null ? 0 : data.length);
            }

            IEntProtocol entProtocol = null;

            // The do-while(false) acts as a breakable block: break jumps straight to decoding with
            // the chosen class, and return leaves for packets no class can take.
            do {
                // If has responseClasses, look for the exactly response by max&min
                if (entContext != null && !FP.empty(entContext.getResponseClasses())) {
                    for (Class<? extends IEntProtocol> clazz : entContext.getResponseClasses()) {
                        // Needs a public no-argument constructor; any failure lands in the catch
                        // below and ends the request there.
                        IEntProtocol temp = clazz.newInstance();
                        if (temp.getMaxType().intValue() == max
                                && temp.getMinType().intValue() == min) {
                            entProtocol = temp;
                            break;
                        }

                        if (temp instanceof ISettableTypeEntProtocol) {
                            ((ISettableTypeEntProtocol) temp).setMaxType(max);
                            ((ISettableTypeEntProtocol) temp).setMinType(min);
                            entProtocol = temp;
                            break;
                        }
                    }
                    if (entProtocol != null) {
                        break;
                    }
                }

                // Look up from ProtosMapper if no response class matched
                Class<? extends IEntProtocol> clazz;
                // Falls back to classes registered in the mapper, for example through
                // registerBroadcast.
                clazz = mProtosMapper.get(max, min);
                if (clazz == null) {
                    // Warn about this unexpected case.
                    MLog.warn(TAG, "ProtosMapper can't not find max.min=%d.%d head appdata %s",
                            max, min, appdata);

                    // Unknown types go to the default RxBus with both the whole packet bytes and
                    // the inner payload, and processing stops.
                    RxBus.getDefault().post(new IEntClient_onReceiveWithOutTarget_EventArgs(max, min, data, mobcli.data));
                    return;
                }

                entProtocol = clazz.newInstance();
            } while (false);

            // The payload is decoded before the pts check, so the synchronizer holds already
            // decoded protocols.
            entProtocol.unString(inner);

            // messages whose pts lies ahead are queued in the synchronizer
            if (mSynchronizer.isFutureMessage(uid, pts)) {
                mSynchronizer.appendMessage(uid, mobcli, entContext, entProtocol, pts);
            } else {
                onPostProtocol(mobcli, entContext, entProtocol);
            }
        } catch (Throwable e) {
            MLog.error(TAG, "onSvcData error", e);
            // The context has left the map, so no timeout follows: a reply that cannot be read
            // ends its request with the error.
            if (entContext != null && entContext.getEmitter() != null) {
                if (!entContext.getEmitter().isCancelled()) {
                    entContext.getEmitter().onError(e);
                }
            } else if (entContext != null && entContext.getContinuation() != null) {
                ContinuationExtKt.resumeWithExceptionIfActive(entContext.getContinuation(), new EntError(e));
            } else if (entContext != null) {
                notifyErrorMessage(entContext.getEntProtocol(), new EntError(e));
            }

            // 检查是否是业务反序列化异常？
            if (e.getCause() != null) {
                reportUnpackError(e);
            }
        }
    }

    /**
     * Fills a common performance log record with device, network, user, version and time fields
     * plus the exception message, and sends it asynchronously; the callback only logs the outcome.
     */
    private void reportUnpackError(Throwable e) {
        CommonLogData logData = new CommonLogData();
        logData.scode = 50059;
        logData.devId = GuidFactory.getInstance().getGuid();
        logData.model = Build.MANUFACTURER + "_" + Build.MODEL;
        logData.plat = "android";
        logData.osVer = Build.VERSION.RELEASE;
        logData.net = NetworkUtils.getNetworkName(BasicConfig.getInstance().getAppContext());
        // Uses the logged-in uid when it is positive and the anonymous uid otherwise.
        logData.uid = YYStore.INSTANCE.getState().getUid() > 0 ? YYStore.INSTANCE.getState().getUid() : LoginProtocol.Factory.get().getAnoymousUid();
        // Reading the phone number may throw, so it is guarded and the record is still sent
        // without it.
        try {
            logData.phoneNum = TelephonyUtils.getPhoneNumber(BasicConfig.getInstance().getAppContext());
        } catch (Throwable ee) {
            MLog.error(TAG, ee);
        }
        logData.app = "YYLive";
        logData.ver = VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).toString();
        // Local time formatted to the second.
        logData.time = DateUtils.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss");

        logData.addInfoItem("msg", e.getMessage());

        PerfSDK.instance().reportCommonLog(logData, new LogReporter.Callback() {
            @Override
            public void onError(Exception e) {
                MLog.error(TAG, "UnpackException reportCommonLog exception:", e);

            }

            @Override
            public void onSuccess() {
                MLog.info(TAG, "UnpackException reportCommonLog success");
            }
        });
    }

    /**
     * Submits a non-timeout QoS sample; a missing app data or context skips it.
     */
    private void reportQos(String appdata, EntContextV2 entContext, int max, int min) {
        if (appdata != null && entContext != null) {
            entContext.setReceiveTime(System.currentTimeMillis());
            QosManager.getInstance().submitYyp(entContext, false);
        }
    }

    /**
     * Routes a decoded protocol. Empty app data marks a broadcast, which goes to the ent bus, the
     * legacy cores and the default bus with the raw payload. Otherwise the matched context
     * completes its emitter or continuation, or the cores are notified with that context.
     */
    private void onPostProtocol(PMobcli.MobPacket mobcli, EntContextV2 entContext, IEntProtocol entProtocol) {
        int max = mobcli.head.maxType.intValue();
        int min = mobcli.head.minType.intValue();
        String appdata = mobcli.head.getAppData();

        if (FP.empty(appdata)) {
            getEntBus().post(entProtocol);

            //兼容老的订阅回调
            notifyInLegacyChannel(entProtocol, entContext);

            RxBus.getDefault().post(new IEntClient_onBroadcast_EventArgs(max, min, mobcli.data));
        } else {
            if (entContext != null) {
                FlowableEmitter<IEntProtocol> emitter = entContext.getEmitter();
                if (emitter != null) {
                    // Exactly one item is emitted and the stream completes, so each subscription
                    // sees at most one reply; with the DROP strategy the item is dropped if
                    // downstream has requested nothing.
                    emitter.onNext(entProtocol);
                    emitter.onComplete();
                } else if (entContext.getContinuation() != null) {
                    ContinuationExtKt.resumeIfActive(entContext.getContinuation(), entProtocol);
                } else {
                    notifyInLegacyChannel(entProtocol, entContext);     // 只有带entContext才走此分支
                }
            } else {
                // 丢弃非寿命数据的传输过来的数据
                if (!mobcli.head.isReceiveTimeout()) {
                    MLog.info(TAG, "Drop timeout message max=%d,min=%d,appdata=%s", max, min, appdata);
                } else {
                    notifyInLegacyChannel(entProtocol, null);
                }
            }
        }
    }

    /**
     * Builds only the event matching isSuccessMessage, then calls every core registered for the
     * protocol's max type. The lookup ignores min, so each core under that max sees every min.
     */
    private void notifyProtocolResult(@NonNull IEntProtocol entProtocol, boolean isSuccessMessage,
                                      @Nullable EntContextV2 context, @Nullable EntError error) {
        IEntClient_onReceive_EventArgs successEvent = null;
        IEntClient_onError_EventArgs errorEvent = null;
        if (isSuccessMessage) {
            successEvent = new IEntClient_onReceive_EventArgs(entProtocol, context);
        } else {
            errorEvent = new IEntClient_onError_EventArgs(entProtocol, error);
        }

        Set<AbstractBaseCore> coreSet = mProtosMapper.getAbstractCore(entProtocol.getMaxType().longValue());
        if (coreSet != null) {
            // Error notifications always pass a null context, so their trace id is "x".
            String traceId = safeTraceId(context == null ? null : context.getMobPacket());

            for (AbstractBaseCore core : coreSet) {
                // Thread CPU time, so time spent blocked does not count. Example: a core that
                // burns 15 ms of CPU exceeds the 10 ms limit and is logged with its class name and
                // trace id.
                long t = SystemClock.currentThreadTimeMillis();
                // Each core is isolated, so one core throwing still lets the rest receive the
                // event.
                try {
                    if (isSuccessMessage) {
                        core.onProtocolSuccess(successEvent);
                    } else {
                        core.onProtocolError(errorEvent);
                    }
                } catch (Throwable e) {
                    MLog.error(TAG, "execute protocol error (%d, %d, %s)",
                            entProtocol.getMaxType().longValue(), entProtocol.getMinType().longValue(), traceId, e);
                }
                t = SystemClock.currentThreadTimeMillis() - t;
                if (t > COST_TIME_PER_SESSION) {
                    MLog.error(ANR_FIX_TAG, "%s execute protocol:(%d, %d) on %d ms %s",
                            core.getClass().getSimpleName(),
                            entProtocol.getMaxType().longValue(),
                            entProtocol.getMinType().longValue(),
                            t, traceId);
                }
            }
        } else {
            // No core registered for this max type; the protocol is only logged.
            MLog.error(ANR_FIX_TAG, "not execute protocol:(%d, %d)", entProtocol.getMaxType().longValue(), entProtocol.getMinType().longValue());

        }
    }

    /**
     * Notify Exception protocol
     */
    void notifyErrorMessage(IEntProtocol entProtocol, EntError entError) {
        // The context is always null here, whether the error came from a timeout, a resend or a
        // failed send.
        notifyProtocolResult(entProtocol, false, null, entError);
    }

    /**
     * 老的回调通知
     */
    void notifyInLegacyChannel(IEntProtocol entProtocol, EntContextV2 entContext) {
        // The context is null for broadcasts and for late replies without a pending request.
        notifyProtocolResult(entProtocol, true, entContext, null);
    }

    /**
     * Null or empty app data returns null without touching the map.
     */
    private EntContextV2 removeTimeoutMessage(String appdata) {
        EntContextV2 entContext = null;

        if (appdata != null && appdata.length() > 0) {
            entContext = mProtocolMap.remove(appdata);
            if (entContext != null) {
                // Handler.removeCallbacksAndMessages with a token removes messages whose obj is
                // that token, which is the timeout message queued by saveToTimeoutHandler.
                mProtocolTimeoutHandler.removeCallbacksAndMessages(entContext);
                MLog.debug(TAG, "remove timeout check msg from handler,appData=%s", appdata);
            }
        }
        return entContext;
    }

    public String send(IEntProtocol entProtocol) {
        // Sends with a no-retry policy and no extra header.
        return send(entProtocol, new EntNoRetryPolicy(), null);
    }

    public <T extends IEntProtocol> Flowable<T> sendAsFlowable(Class<T> rspClass, IEntProtocol entProtocol) {
        // Same defaults as send above, but the reply arrives through the returned Flowable.
        return sendAsFlowable(rspClass, entProtocol, new EntNoRetryPolicy(), null);
    }

    public String send(IEntProtocol entProtocol, EntRetryPolicy entRetryPolicy) {
        return send(entProtocol, entRetryPolicy, null);
    }

    public <T extends IEntProtocol> Flowable<T> sendAsFlowable(Class<T> rspClass, IEntProtocol entProtocol, EntRetryPolicy entRetryPolicy) {
        return sendAsFlowable(rspClass, entProtocol, entRetryPolicy, null);
    }

    @Override
    public String send(IEntProtocol entProtocol, EntRetryPolicy entRetryPolicy, Map<Uint16, String> headerExtend) {
        try {
            return sendInternal(null, entProtocol, entRetryPolicy, headerExtend, 3, null, null);
        } catch (Throwable e) {
            notifyErrorMessage(entProtocol, new EntError(e));
            return null;
        }
    }

    @Override
    public <T extends IEntProtocol> Flowable<T> sendAsFlowable(Class<T> rspClass,
                                                               final IEntProtocol entProtocol,
                                                               final EntRetryPolicy entRetryPolicy,
                                                               final Map<Uint16, String> headerExtend) {
        // Wraps the single class in a list; if the reply is decoded to another type, cast signals
        // a ClassCastException downstream.
        return sendAsFlowable(Collections.singletonList(rspClass), entProtocol, entRetryPolicy, headerExtend)
                .cast(rspClass);
    }

    @Override
    public Flowable<IEntProtocol> sendAsFlowable(final List<Class<? extends IEntProtocol>> rspClasses,
                                                 final IEntProtocol entProtocol,
                                                 final EntRetryPolicy entRetryPolicy,
                                                 final Map<Uint16, String> headerExtend) {
        // Cold: nothing is sent until subscription, and each subscription sends its own request.
        // Exceptions thrown by sendInternal inside subscribe are turned into onError by
        // Flowable.create.
        return Flowable.create(new FlowableOnSubscribe<IEntProtocol>() {
            @Override
            public void subscribe(FlowableEmitter<IEntProtocol> e) throws Exception {
                sendInternal(rspClasses, entProtocol, entRetryPolicy, headerExtend, 3, e, null);
            }
        }, BackpressureStrategy.DROP);
    }

    @Nullable
    @Override
    public Map<Uint16, String> getPtsExtendHeader(long anchorUid) {
        if (anchorUid <= 0) {
            return null;
        }

        Map<Uint16, String> header = null;

        Synchronizer.VideoDelayInfo info = mSynchronizer.getInitialVideoDelayInfo(anchorUid);
        if (info != null) {
            header = new HashMap<>();

            int key = PMobcli.MobHead.KeyEnum.Tag_Anchor_uid.getValue();
            header.put(new Uint16(key), "" + info.getAnchorUid());

            key = PMobcli.MobHead.KeyEnum.Tag_Pts.getValue();
            header.put(new Uint16(key), "" + info.getDelay());
        }

        return header;
    }

    /**
     * Order matters. Check the network, then the connection state, then choose a mock, then build
     * the packet, which also registers the timeout. Next attach the emitter, continuation and
     * response classes, send, and create the event listener. No network throws
     * EntNoConnectionError to the caller.
     */
    protected String sendInternal(final List<Class<? extends IEntProtocol>> rspClasses,
                                  final IEntProtocol entProtocol, EntRetryPolicy entRetryPolicy,
                                  Map<Uint16, String> headerExtend,
                                  final int maxRetryIfStateNotReady,
                                  final FlowableEmitter<IEntProtocol> emitter,
                                  final CancellableContinuation<IEntProtocol> continuation)
            throws Exception {
        // Check network
        if (!NetworkUtils.isNetworkAvailable(BasicConfig.getInstance().getAppContext())) {
            MLog.error(TAG, "EntCore send message,network not available!");
            throw new EntNoConnectionError("network not available");
        }

        int max = entProtocol.getMaxType().intValue();
        int min = entProtocol.getMinType().intValue();

        IEntClient.SvcConnectState state = EntCoreManagerV2.INSTANCE.getSvcConnectState();
        // Not ready: with budget n above 0 the whole call is rerun 3000 ms later with n-1; at 0
        // the request fails. Example: a budget of 3 checks at about 0, 3, 6 and 9 seconds, and the
        // fourth check fails with MaxRetryReachError.
        if (state != IEntClient.SvcConnectState.STATE_READY) {
            MLog.warn(TAG, "SvcConnect not ready,state=%d, uri=%d.%d", state.ordinal(), max, min);

            // Schedule send task for some seconds later
            if (maxRetryIfStateNotReady > 0) {
                final int finalMax = max;
                final int finalMin = min;
                mProtocolTimeoutHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MLog.info(TAG, "Resend message, max.min=%d.%d, maxRetry=%d", finalMax, finalMin, maxRetryIfStateNotReady);

                        try {
                            sendInternal(rspClasses, entProtocol, entRetryPolicy,
                                    headerExtend, maxRetryIfStateNotReady - 1, emitter, continuation);
                        } catch (Throwable e) {
                            if (emitter != null) {
                                if (!emitter.isCancelled()) {
                                    emitter.onError(e);
                                } else {
                                    MLog.error(TAG, "Observable has terminated：" + emitter);
                                }
                            } else if (continuation != null) {
                                ContinuationExtKt.resumeWithExceptionIfActive(continuation,
                                        new EntError(e));
                            } else {
                                notifyErrorMessage(entProtocol, new EntError(e));
                            }
                        }
                    }
                }, 3000L);
            } else {
                MLog.info(TAG, "Max retry count reached, max.min=%d.%d", max, min);
                EntError e = new MaxRetryReachError("Max retry count reach max:"
                        + max + ",min:" + min, null, entProtocol);
                if (emitter != null) {
                    if (!emitter.isCancelled()) {
                        emitter.onError(e);
                    } else {
                        MLog.error(TAG, "Observable has terminated：" + emitter);
                    }
                } else if (continuation != null) {
                    // The continuation gets the MaxRetryReachError wrapped in an EntError, while
                    // the emitter and the cores receive it directly.
                    ContinuationExtKt.resumeWithExceptionIfActive(continuation, new EntError(e));
                } else {
                    notifyErrorMessage(entProtocol, e);
                }
            }
            // No packet was built, so there is no app data key to return and nothing in the
            // pending map.
            return null;
        }

        // send a original data to connData server async
        ByteString returnByteString = new ByteString();
        // Both channel ids fall back to 0 when the store has no state.
        long sid = YYStore.INSTANCE.getState() != null ? YYStore.INSTANCE.getState().getChannelData().getTopSid() : 0;
        long ssid = YYStore.INSTANCE.getState() != null ? YYStore.INSTANCE.getState().getChannelData().getSubSid() : 0;


        //查找mock
        List<MockBean> mockList = CoreFactory.getCore(IMockCore.class).getConfigureList();
        boolean isMock = false;
        MockBean mockBean = null;
        if (mockList.size() > 0) {
            for (MockBean bean : mockList) {
                if (bean.getMax() == max && bean.getMin() == min) {
                    if (BaseEnv.instance().getSvcSetting() == BaseEnv.SvcSetting.Test) {
                        isMock = true;
                        mockBean = bean;
                    }
                    break;
                }
            }
        }

        if (isMock) {
            max = MOCK_MAX;
            min = MOCK_MIN;
        }


        // The sub channel id is passed as subCid and echo is off; the returned context is already
        // in the map with its timeout running.
        EntContextV2 entContext = wrapMobPacket(entProtocol, returnByteString, headerExtend, ssid, false, entRetryPolicy, isMock, mockBean);

        String traceId = safeTraceId(entContext.getMobPacket());
        entContext.setEmitter(emitter);
        entContext.setContinuation(continuation);
        entContext.setResponseClasses(rspClasses);
        String context = entContext.getMobPacket().head.getAppData();

        // Example: max 3100 and min 2 give "3100|2"; a mocked request gives "7188|1000".
        String businessUri = String.format(Locale.CHINA, "%d|%d", max, min);
        // The returned status is used only in the log lines below.
        int sendStat = SvcUtils.sendData(returnByteString.getBytes(),
                mServiceApp.getAppId(),
                sid, ssid,
                "".getBytes(),
                0,
                businessUri.getBytes());
        // When isLogLevelAboveDebug returns false only the short line is logged; otherwise the
        // protocol class, trace id and header are added.
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.info(TAG, "EntReq send max.min=%d.%d, sid=%d, ssid=%d, state=%d, appData=%s",
                    max, min, sid, ssid, sendStat, context);
        } else {
            MLog.info(TAG, "EntReq send max.min=%d.%d, protocol=%s, sid=%d, ssid=%d, " +
                            "state=%d, appData=%s, traceId=%s, header=%s",
                    max, min, entProtocol.getClass().getSimpleName(), sid, ssid,
                    sendStat, context, traceId, headerExtend);
        }

        //  用于统计yyp请求
        entContext.setEventListener(mYYpEventFactory.create(min, max, traceId));
        entContext.getEventListener().onRequest(min, max, returnByteString.getBytes() == null ? 0 : returnByteString.getBytes().length);
        return context;
    }

    /**
     * Returns "x" for a null packet, "xx" for a null head and "xxx" if reading the id throws, so
     * logging never fails on it.
     */
    private String safeTraceId(PMobcli.MobPacket packet) {
        try {
            return packet == null ? "x" :
                    packet.head == null ? "xx" :
                            packet.head.getTraceId();
        } catch (Exception e) {
            return "xxx";
        }
    }

    @Override
    public RxBus getEntBus() {
        return mEntBus;
    }

    @Override
    public <T extends IEntProtocol> Flowable<T> registerBroadcast(Class<T> clazz) {
        IEntProtocol protocol = null;
        try {
            protocol = clazz.newInstance();
        } catch (Throwable e) {
            MLog.error(TAG, "registerBroadcast error", e);
        }

        if (protocol != null) {
            int max = protocol.getMaxType().intValue();
            int min = protocol.getMinType().intValue();

            try {
                mProtosMapper.add(clazz, max, min);
                return getEntBus().register(clazz).toFlowable(BackpressureStrategy.BUFFER);
            } catch (IllegalStateException e) {
                MLog.error(TAG, "registerBroadcast error", e);
            }
        }

        return Flowable.never();
    }

    /**
     * Builds the packet header and body, writes the whole packet into returnByteString as an
     * output parameter, and hands off to saveToTimeoutHandler.
     */
    private EntContextV2 wrapMobPacket(IEntProtocol entProtocol,
                                       ByteString returnByteString,
                                       Map<Uint16, String> headerExtend,
                                       long subCid,
                                       boolean enableEcho,
                                       EntRetryPolicy entRetryPolicy,
                                       boolean isMock,
                                       MockBean mockBean) {
        PMobcli.MobPacket mobPacket = new PMobcli.MobPacket();
        if (isMock) {
            mobPacket.head.maxType = new Uint16(MOCK_MAX);
            mobPacket.head.minType = new Uint16(MOCK_MIN);

            // In mock mode a non-null headerExtend is the caller's own map, and the mock keys are
            // written into it.
            if (headerExtend == null) {
                headerExtend = new HashMap<>();
            }
            headerExtend.put(new Uint16(MOCK_REQ_MAX_TYPE_KEY), String.valueOf(mockBean.getMax()));
            headerExtend.put(new Uint16(MOCK_REQ_MIN_TYPE_KEY), String.valueOf(mockBean.getMin()));
            headerExtend.put(new Uint16(MOCK_REQ_MARK_KEY), mockBean.getMark());
        } else {
            mobPacket.head.maxType = new Uint16(entProtocol.getMaxType().intValue());
            mobPacket.head.minType = new Uint16(entProtocol.getMinType().intValue());
        }
        mobPacket.head.setSubCid(subCid);
        mobPacket.head.setPlatformAndroid();
        mobPacket.head.setDevicesId();
        //  网络协议若返回数据则包含AppData字段
        mobPacket.head.setAppData(entRetryPolicy.timeoutReceive());
        mobPacket.head.setVersion();
        mobPacket.head.setChannel();
        mobPacket.head.setHdid();
        mobPacket.head.setAppId();
        mobPacket.head.setTraceId();
        mobPacket.head.setHostVersion();
        mobPacket.head.setHostName();
        mobPacket.head.setHostId();
        mobPacket.head.setHostExtendInfo();
        // Extend entries are copied after the standard fields are set.
        if (!FP.empty(headerExtend)) {
            mobPacket.head.extend.putAll(headerExtend);
        }
        if (enableEcho) {
            mobPacket.head.setTestEnvNameGroup("mobEchoApp", 1);
        }
        // Protobuf messages set their content type in the header.
        if (entProtocol instanceof EntMessageNano) {
            mobPacket.head.setProtobufContentType();
        }

        ByteString protoString = new ByteString();
        entProtocol.toString(protoString);
        mobPacket.data = protoString.getBytes();
        // The body is serialized first, so the packet carries it inside its data field.
        mobPacket.toString(returnByteString);

        // The timeout starts here, before SvcUtils.sendData is called.
        return saveToTimeoutHandler(entProtocol, entRetryPolicy, mobPacket);
    }

    /**
     * A null policy becomes a DefaultEntRetryPolicy. The message fires after the policy's current
     * timeout unless removeTimeoutMessage takes it first; the context is stored under the packet's
     * app data.
     */
    private EntContextV2 saveToTimeoutHandler(IEntProtocol entProtocol, EntRetryPolicy entRetryPolicy, PMobcli.MobPacket mobPacket) {
        if (entRetryPolicy == null) {
            entRetryPolicy = new DefaultEntRetryPolicy();
        }
        Message message = Message.obtain();
        EntContextV2 entContext = new EntContextV2(mServiceApp, mobPacket, entRetryPolicy, entProtocol);
        entContext.markSendTime();
        message.obj = entContext;
        mProtocolTimeoutHandler.sendMessageDelayed(message, entRetryPolicy.getCurrentTimeout());
        mProtocolMap.put(mobPacket.head.getAppData(), entContext);
        return entContext;
    }

    /**
     * The policy throws EntError when no retries remain, and it is rethrown unchanged; otherwise
     * the policy's new timeout is logged.
     */
    protected void attemptRetryOnException(EntRetryPolicy entRetryPolicy, EntError exception) throws EntError {
        try {
            entRetryPolicy.retry(exception);
        } catch (EntError e) {
            throw e;
        }

        MLog.verbose(TAG, "Retry timeout " + entRetryPolicy.getCurrentTimeout());
    }

    @Override
    public void cancel(String context) {
        removeTimeoutMessage(context);
    }

    @Override
    public void release() {
        mSynchronizer.detach();
    }

    @Override
    public boolean isProtocolRegistered(byte[] data) {
        PMobcli.MobPacket mobcli = new PMobcli.MobPacket();
        mobcli.unString(new ByteString(data));
        int max = mobcli.head.maxType.intValue();
        int min = mobcli.head.minType.intValue();
        String appData = mobcli.head.getAppData();
        EntContextV2 entContext = removeTimeoutMessage(appData);
        if (entContext != null && !FP.empty(entContext.getResponseClasses())) {
            return true;
        }

        return mProtosMapper.get(max, min) != null;
    }

    @WorkerThread
    @Override
    public void onSvcDataNotify(int svcType, byte[] data) {
        // Packets for other service apps are ignored.
        if (svcType == mServiceApp.getAppId()) {
            unpackSvcData(data);
        }
    }

    @Override
    public void removePtsProtocol(long uid, int max, int min) {
        // Discards messages the synchronizer is holding for this uid and these types.
        mSynchronizer.removeMessages(uid, max, min);
    }
}
