// Stand-in for the host's BusEventErrorHandler: reports a throwing @BusEvent handler.
package com.yy.mobile.sniper;

import com.yy.mobile.util.log.MLog;

public final class BusEventErrorHandler {
    private static final String TAG = "BusEventErrorHandler";

    private BusEventErrorHandler() {
    }

    /** Logs the failure; the subscription stays alive so later events are still delivered. */
    public static void handleThrow(Object target, String method, Object event, Throwable t) {
        MLog.error(TAG, "handler " + (target == null ? "null" : target.getClass().getName()) + "." + method
                + " failed on " + event, t);
    }
}
