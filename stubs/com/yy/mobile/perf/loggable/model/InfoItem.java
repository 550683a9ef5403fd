// Stand-in for the host perf SDK's log line.
package com.yy.mobile.perf.loggable.model;

public class InfoItem {
    public String errTime;
    public long sid;
    public int scode;
    public String uri;
    public String rc;
    public String targetIp;
    public String req;
    public long respTime;
    public String respMsg;
    public String d_rev1;
    public String d_rev2;

    @Override
    public String toString() {
        return "InfoItem{scode=" + scode + ", uri=" + uri + ", rc=" + rc + ", targetIp=" + targetIp
                + ", respTime=" + respTime + ", respMsg=" + respMsg + ", d_rev1=" + d_rev1 + "}";
    }
}
