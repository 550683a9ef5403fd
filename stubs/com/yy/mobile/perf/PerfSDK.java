// Stand-in for the host perf SDK: keeps what it is given in memory and logs it.
package com.yy.mobile.perf;

import android.os.SystemClock;
import android.util.Log;

import com.yy.mobile.perf.loggable.LogReporter;
import com.yy.mobile.perf.loggable.model.CommonLogData;
import com.yy.mobile.perf.loggable.model.LogData;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PerfSDK {
    private static final String TAG = "PerfSDK";
    private static final PerfSDK INSTANCE = new PerfSDK();

    private final Map<String, Long> mStarts = new ConcurrentHashMap<>();
    private final Map<String, Long> mDurations = new ConcurrentHashMap<>();
    private final List<Object> mReports = new CopyOnWriteArrayList<>();

    public static PerfSDK instance() {
        return INSTANCE;
    }

    public void start(int scode, String key) {
        mStarts.put(scode + "/" + key, SystemClock.elapsedRealtime());
    }

    /** Ends a start(scode, key) and keeps the time between them. */
    public void end(int scode, String key) {
        Long start = mStarts.remove(scode + "/" + key);
        if (start != null) {
            long ms = SystemClock.elapsedRealtime() - start;
            mDurations.put(scode + "/" + key, ms);
            Log.i(TAG, "perf " + scode + "/" + key + " = " + ms + " ms");
        }
    }

    public Long getDuration(int scode, String key) {
        return mDurations.get(scode + "/" + key);
    }

    public void reportLog(LogData data) {
        mReports.add(data);
        Log.i(TAG, "reportLog " + data);
    }

    public void reportCommonLog(CommonLogData data, LogReporter.Callback callback) {
        mReports.add(data);
        Log.i(TAG, "reportCommonLog " + data);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public List<Object> getReports() {
        return mReports;
    }
}
