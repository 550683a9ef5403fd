// Stand-in for the sniper EventApi: looks up the named plug-in event buses.
package com.yy.android.sniper.api.event;

import com.yy.mobile.RxBus;

public final class EventApi {
    private static final int PLUGIN_BUS_CAPACITY = 128;

    private EventApi() {
    }

    /**
     * The RxBus registered under this name, created and registered on first use, so every caller
     * that names the same bus shares one instance.
     */
    public static Object getPluginBus(String busName) {
        if (busName == null || busName.isEmpty()) {
            return null;
        }
        return RxBus.create(PLUGIN_BUS_CAPACITY, busName);
    }
}
