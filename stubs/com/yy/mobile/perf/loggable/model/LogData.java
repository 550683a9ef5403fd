// Stand-in for the host perf SDK's batch of log lines.
package com.yy.mobile.perf.loggable.model;

import java.util.ArrayList;
import java.util.List;

public class LogData {
    public int datatype;
    public String devId;
    public String model;
    public String plat;
    public String osVer;
    public String net;
    public long uid;
    public String app;
    public String ver;
    private final List<InfoItem> mItems = new ArrayList<>();

    public void addInfoItemList(List<InfoItem> items) {
        if (items != null) {
            mItems.addAll(items);
        }
    }

    public List<InfoItem> getInfoItemList() {
        return mItems;
    }

    @Override
    public String toString() {
        return "LogData{app=" + app + ", ver=" + ver + ", uid=" + uid + ", items=" + mItems + "}";
    }
}
