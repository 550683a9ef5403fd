// Stand-in for the host perf SDK: logs what it is given.
package com.yy.mobile.perf;

import android.os.SystemClock;
import android.util.Log;

import com.yy.mobile.perf.loggable.LogReporter;
import com.yy.mobile.perf.loggable.model.CommonLogData;
import com.yy.mobile.perf.loggable.model.LogData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PerfSDK {
    private static final String TAG = "PerfSDK";
    private static final PerfSDK INSTANCE = new PerfSDK();

    private final Map<String, Long> mStarts = new ConcurrentHashMap<>();

    public static PerfSDK instance() {
        return INSTANCE;
    }

    public void start(int scode, String key) {
        mStarts.put(scode + "/" + key, SystemClock.elapsedRealtime());
    }

    /** Ends a start(scode, key) and logs the time between them. */
    public void end(int scode, String key) {
        Long start = mStarts.remove(scode + "/" + key);
        if (start != null) {
            long ms = SystemClock.elapsedRealtime() - start;
            Log.i(TAG, "perf " + scode + "/" + key + " = " + ms + " ms");
        }
    }

    public void reportLog(LogData data) {
        Log.i(TAG, "reportLog " + data);
    }

    public void reportCommonLog(CommonLogData data, LogReporter.Callback callback) {
        Log.i(TAG, "reportCommonLog " + data);
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
