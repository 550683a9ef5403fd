// Stand-in for the ARouter RouteType enum.
package com.alibaba.android.arouter.facade.enums;

public enum RouteType {
    ACTIVITY,
    PROVIDER,
    FRAGMENT,
    UNKNOWN
}
