// Stand-in for the host perf SDK's common log record.
package com.yy.mobile.perf.loggable.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommonLogData {
    public int scode;
    public String devId;
    public String model;
    public String plat;
    public String osVer;
    public String net;
    public String phoneNum;
    public long uid;
    public String app;
    public String ver;
    public String time;
    private final Map<String, String> mInfo = new LinkedHashMap<>();

    public void addInfoItem(String key, String value) {
        mInfo.put(key, value);
    }

    @Override
    public String toString() {
        return "CommonLogData{scode=" + scode + ", app=" + app + ", time=" + time + ", info=" + mInfo + "}";
    }
}
