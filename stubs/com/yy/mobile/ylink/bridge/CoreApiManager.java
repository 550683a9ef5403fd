// Stand-in for the host's ylink CoreApiManager: bridge APIs that plug-ins publish and look up.
package com.yy.mobile.ylink.bridge;

import com.yy.android.sniper.api.darts.DartsApi;
import com.yy.mobile.util.log.MLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CoreApiManager {
    private static final String TAG = "CoreApiManager";
    private static final CoreApiManager INSTANCE = new CoreApiManager();

    private final Map<Class<?>, Class<?>> mImplClasses = new ConcurrentHashMap<>();
    private final Map<Class<?>, Object> mInstances = new ConcurrentHashMap<>();

    private CoreApiManager() {
    }

    public static CoreApiManager getInstance() {
        return INSTANCE;
    }

    /** Publishes an API; its implementation is created on first getApi. A later put replaces it. */
    public <T> void putApi(Class<T> api, Class<? extends T> implClass) {
        mImplClasses.put(api, implClass);
        mInstances.remove(api);
        MLog.info(TAG, "putApi %s -> %s", api.getSimpleName(), implClass.getName());
    }

    /** The published API, else the host's one bound in the DI tables, else null. */
    @SuppressWarnings("unchecked")
    public <T> T getApi(Class<T> api) {
        Object impl = mInstances.get(api);
        if (impl == null) {
            Class<?> implClass = mImplClasses.get(api);
            if (implClass == null) {
                return DartsApi.getDartsNullable(api);
            }
            synchronized (this) {
                impl = mInstances.get(api);
                if (impl == null) {
                    try {
                        impl = implClass.getConstructor().newInstance();
                    } catch (ReflectiveOperationException e) {
                        MLog.error(TAG, "create " + implClass.getName() + " failed", e);
                        return null;
                    }
                    mInstances.put(api, impl);
                }
            }
        }
        return (T) impl;
    }
}
