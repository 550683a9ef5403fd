// Stand-in for the host flow-management anti-automation A/B test.
package com.yy.mobile.sdkwrapper.flowmanagement.api.abtest;

public class UdbAntiPlugAbTest {
    public static void fetchAntiPlugAbTest() {
    }
}
