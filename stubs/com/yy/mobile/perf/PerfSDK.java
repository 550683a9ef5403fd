// Stand-in for the host perf SDK: logs what it is given.
package com.yy.mobile.perf;

import com.yy.mobile.perf.loggable.LogReporter;
import com.yy.mobile.perf.loggable.model.CommonLogData;
import com.yy.mobile.perf.loggable.model.LogData;
import com.yy.mobile.rapidboot.RapidBoot;
import com.yy.mobile.util.log.MLog;

public class PerfSDK {
    private static final String TAG = "PerfSDK";
    private static final PerfSDK INSTANCE = new PerfSDK();

    private final RapidBoot.Ticker mTicker = new RapidBoot.Ticker();

    public static PerfSDK instance() {
        return INSTANCE;
    }

    public void start(int scode, String key) {
        mTicker.start("perf " + scode + "/" + key);
    }

    /** Ends a start(scode, key) and logs the time between them. */
    public void end(int scode, String key) {
        mTicker.stop("perf " + scode + "/" + key);
    }

    public void reportLog(LogData data) {
        MLog.info(TAG, "reportLog %s", data);
    }

    public void reportCommonLog(CommonLogData data, LogReporter.Callback callback) {
        MLog.info(TAG, "reportCommonLog %s", data);
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
