// Stand-in for the host's RapidBoot start-up timing ticker.
package com.yy.mobile.rapidboot;

import android.os.SystemClock;

import com.yy.mobile.util.log.MLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RapidBoot {
    public static final Ticker sTicker = new Ticker();

    private RapidBoot() {
    }

    public static final class Ticker {
        private final Map<String, Long> mStarts = new ConcurrentHashMap<>();

        public void start(String label) {
            mStarts.put(label, SystemClock.elapsedRealtime());
        }

        /** Logs the time since start(label); a stop without a start is ignored. */
        public void stop(String label) {
            Long begin = mStarts.remove(label);
            if (begin != null) {
                MLog.info("RapidBoot", "%s took %d ms", label, SystemClock.elapsedRealtime() - begin);
            }
        }
    }
}
