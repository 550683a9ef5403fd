// Stand-in for the host SDK wrapper's signal QoS base (sdkwrapper.qos.AbsQosManager).
package com.yy.mobile.sdkwrapper.qos;

import android.os.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A manager that watch()es gets the signal QoS units the host reports through report(), as a
 * Message whose obj is the list of units.
 */
public abstract class AbsQosManager {
    private static final List<AbsQosManager> WATCHERS = new CopyOnWriteArrayList<>();

    public boolean sendMessage(Message message) {
        return false;
    }

    public void watch() {
        if (!WATCHERS.contains(this)) {
            WATCHERS.add(this);
        }
    }

    /** Called by the host's signal layer with the units it measured. */
    public static void report(List<ReportUnitData> units) {
        for (AbsQosManager m : WATCHERS) {
            Message msg = Message.obtain();
            msg.obj = new ArrayList<>(units);
            m.sendMessage(msg);
        }
    }

    public static List<ReportUnitData> convertToEntryList(Object obj) {
        if (obj instanceof ReportUnitData) {
            return Collections.singletonList((ReportUnitData) obj);
        }
        List<ReportUnitData> out = new ArrayList<>();
        if (obj instanceof Collection) {
            for (Object o : (Collection<?>) obj) {
                if (o instanceof ReportUnitData) {
                    out.add((ReportUnitData) o);
                }
            }
        }
        return out;
    }
}
