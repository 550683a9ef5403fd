package com.garvato.core.qos;

import android.os.Handler;
import android.os.Looper;

/**
 * A QoS handler added through IQosCore; it learns whether the process is sampled.
 */
public abstract class QosHandler extends Handler {

    public QosHandler(Looper looper) {
        super(looper);
    }

    public abstract void onConfigBack(boolean matched);
}
