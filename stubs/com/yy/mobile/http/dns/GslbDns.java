// Stand-in for the host's GSLB DNS client: resolves with the system resolver.
package com.yy.mobile.http.dns;

import com.yy.mobile.util.log.MLog;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class GslbDns {
    private static final GslbDns INSTANCE = new GslbDns();

    public static GslbDns inst() {
        return INSTANCE;
    }

    /** All addresses of the host, or an empty list when it does not resolve. */
    public List<String> getIps(String host) {
        List<String> ips = new ArrayList<>();
        if (host == null || host.isEmpty()) {
            return ips;
        }
        try {
            for (InetAddress addr : InetAddress.getAllByName(host)) {
                ips.add(addr.getHostAddress());
            }
        } catch (Exception e) {
            MLog.warn("GslbDns", "getIps %s failed: %s", host, e);
        }
        return ips;
    }
}
