// Stand-in for the sniper DartsApi: the DI registry mapping a key interface to its implementation.
package com.yy.android.sniper.api.darts;

import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DartsApi {
    private static final String TAG = "DartsApi";
    private static final Map<Class, Darts> sDarts = new ConcurrentHashMap<>();
    private static final Map<String, DartsFactory> sFactories = new ConcurrentHashMap<>();

    private DartsApi() {
    }

    /**
     * Adds the bindings of every factory. A factory already added (same name) is skipped, and a
     * key already bound keeps its first binding. Once all are bound, the implementations of the
     * new bindings flagged create-at-init are created (each on its own, a failing one is logged).
     */
    public static void init(DartsFactory... factories) {
        if (factories == null) {
            return;
        }
        List<Map.Entry<Class, Darts>> created = new ArrayList<>();
        for (DartsFactory factory : factories) {
            if (factory == null || sFactories.putIfAbsent(factory.getDartsFactoryName(), factory) != null) {
                continue;
            }
            Map<Class, Darts> map = factory.getDartsMap();
            if (map == null) {
                continue;
            }
            for (Map.Entry<Class, Darts> e : map.entrySet()) {
                if (sDarts.putIfAbsent(e.getKey(), e.getValue()) != null) {
                    MLog.warn(TAG, "%s already bound, %s ignored", e.getKey().getName(), factory.getDartsFactoryName());
                } else if (e.getValue() != null && e.getValue().isCreateAtInit()) {
                    created.add(e);
                }
            }
            MLog.info(TAG, "init factory %s with %d bindings", factory.getDartsFactoryName(), map.size());
        }
        for (Map.Entry<Class, Darts> e : created) {
            try {
                e.getValue().getImplInstance();
            } catch (Throwable t) {
                MLog.error(TAG, "cannot create the implementation of " + e.getKey().getName(), t);
            }
        }
    }

    /** The implementation bound to the key, or null when none is bound. */
    @SuppressWarnings("unchecked")
    public static <T> T getDartsNullable(Class<T> key) {
        if (key == null) {
            return null;
        }
        Darts darts = sDarts.get(key);
        Object impl = darts == null ? null : darts.getImplInstance();
        return key.isInstance(impl) ? (T) impl : null;
    }
}
