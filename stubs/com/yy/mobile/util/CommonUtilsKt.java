// Stand-in for the host's CommonUtils.kt facade: which IP versions the device's interfaces have.
package com.yy.mobile.util;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class CommonUtilsKt {
    public static final CommonUtilsKt INSTANCE = new CommonUtilsKt();

    public enum IP {
        NONE, IPV4_ONLY, IPV6_ONLY, DUAL_STACK
    }

    private CommonUtilsKt() {
    }

    public IP ipAddressType() {
        boolean v4 = false;
        boolean v6 = false;
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (addr instanceof Inet4Address) {
                        v4 = true;
                    } else if (addr instanceof Inet6Address && !addr.isLinkLocalAddress()
                            && !addr.isSiteLocalAddress()) {
                        v6 = true;
                    }
                }
            }
        } catch (Exception ignored) {
            // no interfaces readable
        }
        return v4 && v6 ? IP.DUAL_STACK : v4 ? IP.IPV4_ONLY : v6 ? IP.IPV6_ONLY : IP.NONE;
    }
}
