// Stand-in for the host SDK wrapper's service channel (servicespi.ServiceProtocol); the transport is a pluggable sink.
package com.yy.mobile.sdkwrapper.servicespi;

import android.os.Handler;
import android.os.HandlerThread;

import java.net.InetAddress;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Keeps the listeners, the channel state and the service handler thread. Packets sent through
 * SvcUtils go to the attached sink (a service server); what the server answers comes back
 * through deliverData, and is handed to every listener on the handler thread.
 */
public class ServiceProtocol {
    public static final int SVC_STATE_INIT = 0;
    public static final int SVC_STATE_CONNECTING = 1;
    public static final int SVC_STATE_READY = 2;

    public static final int SEND_OK = 0;
    public static final int SEND_NOT_READY = 1;
    public static final int SEND_NO_SINK = 2;

    public static final class Factory {
        private static final ServiceProtocol INSTANCE = new ServiceProtocol();

        public static ServiceProtocol get() {
            return INSTANCE;
        }
    }

    /** One packet sent by the plug-in, as SvcUtils.sendData got it. */
    public static final class SentPacket {
        public final int appId;
        public final byte[] data;

        public SentPacket(int appId, byte[] data) {
            this.appId = appId;
            this.data = data;
        }
    }

    private final List<OnDateReceiveListener> mListeners = new CopyOnWriteArrayList<>();
    private final Set<Integer> mSubscribed = ConcurrentHashMap.newKeySet();
    private final HandlerThread mSvcThread;
    private final Handler mSvcHandler;
    private volatile int mSvcState = SVC_STATE_INIT;
    private volatile Consumer<SentPacket> mSink;

    private ServiceProtocol() {
        mSvcThread = new HandlerThread("SvcHandlerThread");
        mSvcThread.start();
        mSvcHandler = new Handler(mSvcThread.getLooper());
    }

    public void addOnDataReceiveListener(OnDateReceiveListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public HandlerThread getSvcHandlerThread() {
        return mSvcThread;
    }

    public int getSvcState() {
        return mSvcState;
    }

    /** The service server attaches here; null detaches. */
    public void setSink(Consumer<SentPacket> sink) {
        mSink = sink;
    }

    /**
     * Changes the channel state and tells every listener on the handler thread; once ready, also the
     * server's address (the service server answers in process, so the loopback address).
     */
    public void setSvcState(int state) {
        mSvcState = state;
        mSvcHandler.post(() -> {
            for (OnDateReceiveListener l : mListeners) {
                if (state == SVC_STATE_READY) {
                    l.onServiceApIp(InetAddress.getLoopbackAddress().getHostAddress());
                }
                l.onChannelState(state);
            }
        });
    }

    /** A packet from the server for svcType, handed to every listener on the handler thread. */
    public void deliverData(int svcType, byte[] data) {
        mSvcHandler.post(() -> {
            for (OnDateReceiveListener l : mListeners) {
                l.onDateReceive(svcType, data);
            }
        });
    }

    public void subscribe(int[] appIds) {
        for (int id : appIds) {
            mSubscribed.add(id);
        }
    }

    public void cancelSubscribe(int[] appIds) {
        for (int id : appIds) {
            mSubscribed.remove(id);
        }
    }

    public Set<Integer> getSubscribedApps() {
        return Collections.unmodifiableSet(mSubscribed);
    }

    /** Hands a packet to the sink; it needs a ready channel. */
    public int send(SentPacket packet) {
        Consumer<SentPacket> sink = mSink;
        if (sink == null) {
            return SEND_NO_SINK;
        }
        if (mSvcState != SVC_STATE_READY) {
            return SEND_NOT_READY;
        }
        sink.accept(packet);
        return SEND_OK;
    }
}
