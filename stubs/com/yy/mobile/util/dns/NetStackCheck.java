// Stand-in for the host's NetStackCheck: the IP stack of the current network.
package com.yy.mobile.util.dns;

import android.content.Context;

import com.yy.mobile.util.CommonUtilsKt;
import com.yy.mobile.util.NetworkUtils;

public class NetStackCheck {
    public static final NetStackCheck INSTANCE = new NetStackCheck();

    public enum IpStack {
        NONE, IPV4, IPV6, IPV4_IPV6
    }

    private NetStackCheck() {
    }

    public IpStack getNetworkIpStack(Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return IpStack.NONE;
        }
        switch (CommonUtilsKt.INSTANCE.ipAddressType()) {
            case IPV4_ONLY:
                return IpStack.IPV4;
            case IPV6_ONLY:
                return IpStack.IPV6;
            case DUAL_STACK:
                return IpStack.IPV4_IPV6;
            default:
                return IpStack.NONE;
        }
    }

    /** True when a global IPv6 address is seen in two reads in a row. */
    public boolean haveV6syncDoubleCheck() {
        return hasV6() && hasV6();
    }

    private static boolean hasV6() {
        CommonUtilsKt.IP ip = CommonUtilsKt.INSTANCE.ipAddressType();
        return ip == CommonUtilsKt.IP.IPV6_ONLY || ip == CommonUtilsKt.IP.DUAL_STACK;
    }
}
