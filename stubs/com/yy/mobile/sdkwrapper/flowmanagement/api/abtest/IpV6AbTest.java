// Stand-in for the host flow-management IPv6 A/B test.
package com.yy.mobile.sdkwrapper.flowmanagement.api.abtest;

public class IpV6AbTest {
    private static final IpV6AbTest INSTANCE = new IpV6AbTest();

    public static IpV6AbTest getInstance() {
        return INSTANCE;
    }

    public void init() {
    }
}
