// Stand-in for the host flow-management event bus (nothing in the plug-in posts or listens on it).
package com.yy.mobile.sdkwrapper.flowmanagement.event.rxbus;

public class FlowRxBus {
    private static final FlowRxBus INSTANCE = new FlowRxBus();

    public static FlowRxBus getInstance() {
        return INSTANCE;
    }
}
