// Stand-in for the host flow-management anti-automation A/B test.
package com.yy.mobile.sdkwrapper.flowmanagement.api.abtest;

public class UdbAntiPlugAbTest {
    private static volatile boolean sFetched;

    public static void fetchAntiPlugAbTest() {
        sFetched = true;
    }

    public static boolean isFetched() {
        return sFetched;
    }
}
