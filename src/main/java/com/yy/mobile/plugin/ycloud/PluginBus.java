package com.yy.mobile.plugin.ycloud;

import com.yy.android.sniper.api.event.EventApi;
import com.yy.mobile.RxBus;

/**
 * The plug-in's own event bus. It is the bus registered as "plugin_ycloud", so the generated
 * binders that subscribe through EventApi.getPluginBus("plugin_ycloud") receive what is posted here.
 */
public enum PluginBus {
    INSTANCE;

    public static final String BUS_NAME = "plugin_ycloud";

    /** Created and registered on first use; every call returns the same bus. */
    public RxBus get() {
        return (RxBus) EventApi.getPluginBus(BUS_NAME);
    }
}
