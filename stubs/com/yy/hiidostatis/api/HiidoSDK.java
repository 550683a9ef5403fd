// Stand-in for the Hiido statistics SDK (com.yy.hiidostatis.api.HiidoSDK): records and logs each report.
package com.yy.hiidostatis.api;

import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

public class HiidoSDK {

    private static final String TAG = "HiidoSDK";
    private static final int MAX_RECORDS = 1000;
    private static final HiidoSDK INSTANCE = new HiidoSDK();

    private final List<String> mRecords = new ArrayList<>();

    public static HiidoSDK instance() {
        return INSTANCE;
    }

    public void reportReturnCode(int scode, String uri, long timeConsumption, String code) {
        record("returnCode scode=" + scode + " uri=" + uri + " time=" + timeConsumption + " code=" + code);
    }

    public void reportStatisticContent(String act, StatisContent content) {
        record("content act=" + act + " " + content);
    }

    public void reportLogin(long uid) {
        record("login uid=" + uid);
    }

    public void reportTimesEvent(long uid, String eventId, String label) {
        record("event uid=" + uid + " id=" + eventId + " label=" + label);
    }

    /**
     * The reports made so far, oldest first (at most the last 1000).
     */
    public synchronized List<String> getRecords() {
        return new ArrayList<>(mRecords);
    }

    private synchronized void record(String report) {
        if (mRecords.size() >= MAX_RECORDS) {
            mRecords.remove(0);
        }
        mRecords.add(report);
        MLog.info(TAG, "%s", report);
    }
}
