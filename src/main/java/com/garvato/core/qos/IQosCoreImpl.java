/*
 * Exposes the IQosCore service through the DartsRegister binding by forwarding each call unchanged
 * to the QosManager singleton, so the first call made through here builds the manager, its
 * background thread and the config controller.
 */
package com.garvato.core.qos;

import android.os.Looper;

import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.android.sniper.api.darts.DartsTransfer;

@DartsRegister(dependent = IQosCore.class)
public class IQosCoreImpl extends DartsTransfer implements IQosCore {
    @Override
    public void addQosHandler(QosHandler handler) {
        QosManager.getInstance().addQosHandler(handler);
    }

    @Override
    public boolean hit() {
        return QosManager.getInstance().hit();
    }

    @Override
    public Looper getQosLooper() {
        return QosManager.getInstance().getQosLooper();
    }

    @Override
    public void addEntry(int protocolType, String uri, long value, boolean isTimeout, String ip) {
        // Both addEntry overloads end in the same six-argument QosManager.addEntry; this one
        // passes no tag, the other passes an empty IP.
        QosManager.getInstance().addEntry(protocolType, uri, value, isTimeout, ip);
    }

    @Override
    public void addEntry(int protocolType, String uri, String tag, long value, boolean isTimeout) {
        QosManager.getInstance().addEntry(protocolType, uri, tag, value, isTimeout);
    }

    @Override
    public void addToYYPWhiteList(String max, String min) {
        QosManager.getInstance().addToYYPWhiteList(max, min);
    }
}
