// Stand-in for the ent service server behind the host's service channel (answers in process).
package com.yy.mobile.server;

import com.garvato.core.ent.protos.PMobcli;
import com.yy.mobile.sdkwrapper.servicespi.ServiceProtocol;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.Uint16;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Receives every packet the plug-in sends through SvcUtils, hands it to the handler registered
 * for its max/min on a worker thread, and sends the handler's answer back through the channel.
 * A request with no handler gets no answer, so it times out.
 */
public final class ServiceServer {
    private static final ServiceServer INSTANCE = new ServiceServer();

    public interface Handler {
        void handle(Call c);
    }

    private final Map<Long, Handler> mHandlers = new ConcurrentHashMap<>();
    private final Map<Long, AtomicInteger> mReceived = new ConcurrentHashMap<>();
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ServiceServer");
        t.setDaemon(true);
        return t;
    });
    private boolean mModulesInstalled;

    private ServiceServer() {
    }

    public static ServiceServer get() {
        return INSTANCE;
    }

    private static long key(int max, int min) {
        return ((long) max << 32) | (min & 0xFFFFFFFFL);
    }

    /** Installs the modules once and attaches to the channel. */
    public synchronized void start() {
        if (!mModulesInstalled) {
            mModulesInstalled = true;
            Modules.install(this);
        }
        ServiceProtocol.Factory.get().setSink(this::onPacket);
    }

    /** Brings the channel to READY; listeners get onChannelState. */
    public void setReady() {
        ServiceProtocol.Factory.get().setSvcState(ServiceProtocol.SVC_STATE_READY);
    }

    public void register(int max, int min, Handler h) {
        mHandlers.put(key(max, min), h);
    }

    /** How many requests of this max/min the server got (resends included). */
    public int received(int max, int min) {
        AtomicInteger n = mReceived.get(key(max, min));
        return n == null ? 0 : n.get();
    }

    /** A broadcast (no appData) to every subscribed service app. */
    public void push(int max, int min, byte[] body) {
        PMobcli.MobPacket p = packet(max, min, body);
        for (int appId : ServiceProtocol.Factory.get().getSubscribedApps()) {
            deliver(appId, p);
        }
    }

    private static PMobcli.MobPacket packet(int max, int min, byte[] body) {
        PMobcli.MobPacket p = new PMobcli.MobPacket();
        p.head.maxType = new Uint16(max);
        p.head.minType = new Uint16(min);
        p.data = body == null ? new byte[0] : body;
        return p;
    }

    private static void deliver(int appId, PMobcli.MobPacket p) {
        ByteString bs = new ByteString();
        p.toString(bs);
        ServiceProtocol.Factory.get().deliverData(appId, bs.getBytes());
    }

    private void onPacket(ServiceProtocol.SentPacket sent) {
        PMobcli.MobPacket p = new PMobcli.MobPacket();
        p.unString(new ByteString(sent.data));
        Call call = new Call(sent.appId, p);
        mReceived.computeIfAbsent(key(call.max(), call.min()), k -> new AtomicInteger()).incrementAndGet();
        Handler h = mHandlers.get(key(call.max(), call.min()));
        if (h != null) {
            mWorker.execute(() -> h.handle(call));
        }
    }

    /** One request as the server got it. */
    public static final class Call {
        private final int mAppId;
        private final PMobcli.MobPacket mPacket;

        Call(int appId, PMobcli.MobPacket packet) {
            mAppId = appId;
            mPacket = packet;
        }

        public int max() {
            return mPacket.head.maxType.intValue();
        }

        public int min() {
            return mPacket.head.minType.intValue();
        }

        public byte[] body() {
            return mPacket.data;
        }

        public Unpack unpack() {
            return new Unpack(mPacket.data);
        }

        /** A head extend value of the request (e.g. the mock keys), null if absent. */
        public String extend(int key) {
            return mPacket.head.extend.get(new Uint16(key));
        }

        /** Answers this request: same appData (and receive-after-timeout flag) as the request. */
        public void reply(int max, int min, byte[] body) {
            PMobcli.MobPacket p = packet(max, min, body);
            for (PMobcli.MobHead.KeyEnum k : new PMobcli.MobHead.KeyEnum[]{
                    PMobcli.MobHead.KeyEnum.Tag_App_Data, PMobcli.MobHead.KeyEnum.Tag_Receive_Timeout,
                    PMobcli.MobHead.KeyEnum.Tag_Trace_Id}) {
                String v = mPacket.head.get(k);
                if (v != null) {
                    p.head.extend.put(new Uint16(k.getValue()), v);
                }
            }
            deliver(mAppId, p);
        }

        /** The default: no answer, the request times out. */
        public void noAnswer() {
        }
    }
}
