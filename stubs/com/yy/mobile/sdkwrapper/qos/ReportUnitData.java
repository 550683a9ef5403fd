// Stand-in for the host SDK wrapper's signal QoS unit.
package com.yy.mobile.sdkwrapper.qos;

public class ReportUnitData {
    private final String mUri;
    private final long mTimeCost;
    private final boolean mTimeout;
    private final String mIp;

    public ReportUnitData(String uri, long timeCost, boolean timeout, String ip) {
        mUri = uri;
        mTimeCost = timeCost;
        mTimeout = timeout;
        mIp = ip;
    }

    public String getUri() {
        return mUri;
    }

    public long getTimeCost() {
        return mTimeCost;
    }

    public boolean isTimeout() {
        return mTimeout;
    }

    public String getIp() {
        return mIp;
    }
}
