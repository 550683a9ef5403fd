// Stand-in for the host's SmallProxy: plug-in state, native library folder and cross-plug-in API registry.
package com.yy.mobile.small;

import android.content.Context;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SmallProxy {
    private static final String TAG = "SmallProxy";
    private static final Map<Class<?>, Object> sApis = new ConcurrentHashMap<>();
    /** System property with the ids of the other plug-ins the host has loaded, comma-separated; none when unset. */
    private static final String PROP_ACTIVE_PLUGINS = "garvato.plugins.active";

    private SmallProxy() {
    }

    /** The application's native library folder, where the host unpacks plug-in libraries. */
    public static String getRootNativeLibraryDir() {
        Context ctx = BasicConfig.getInstance().getAppContext();
        return ctx == null || ctx.getApplicationInfo() == null ? null : ctx.getApplicationInfo().nativeLibraryDir;
    }

    /** Publishes an API object for other plug-ins. */
    public static <T> void register(Class<T> api, T impl) {
        sApis.put(api, impl);
        MLog.info(TAG, "register %s -> %s", api.getName(), impl);
    }

    /** Whether the host has loaded and started the plug-in with this id. */
    public static boolean isPluginActive(String pluginId) {
        return pluginId != null && Arrays.asList(System.getProperty(PROP_ACTIVE_PLUGINS, "").split(",")).contains(pluginId);
    }
}
