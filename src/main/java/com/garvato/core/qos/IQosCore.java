package com.garvato.core.qos;

import android.os.Looper;

/**
 * QoS statistics of the plug-in's HTTP, YYP and signal traffic.
 */
public interface IQosCore {
    void addQosHandler(QosHandler handler);

    /** Whether this process is sampled for QoS. */
    boolean hit();

    Looper getQosLooper();

    void addEntry(int protocolType, String uri, long value, boolean isTimeout, String ip);

    void addEntry(int protocolType, String uri, String tag, long value, boolean isTimeout);

    void addToYYPWhiteList(String max, String min);
}
