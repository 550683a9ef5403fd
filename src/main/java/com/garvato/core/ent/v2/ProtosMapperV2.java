package com.garvato.core.ent.v2;

import com.yy.mobile.util.log.MLog;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.ent.protos.IEntProtocol;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Per service app: which class decodes a max/min, and which legacy cores handle a max type. One
 * instance per app name, so it outlives an environment switch that rebuilds the core.
 */
public class ProtosMapperV2 {
    private static final String TAG = "ProtosMapperV2";
    private static final Map<String, ProtosMapperV2> INSTANCES = new ConcurrentHashMap<>();

    private final Map<Long, Class<? extends IEntProtocol>> mClasses = new ConcurrentHashMap<>();
    private final Map<Long, Set<AbstractBaseCore>> mCores = new ConcurrentHashMap<>();

    public static ProtosMapperV2 getInstanceByServiceApp(ServiceApp app) {
        return INSTANCES.computeIfAbsent(app.getAppName(), name -> new ProtosMapperV2());
    }

    private static long key(int max, int min) {
        return ((max & 0xFFFFFFFFL) << 32) | (min & 0xFFFFFFFFL);
    }

    public Class<? extends IEntProtocol> get(int max, int min) {
        return mClasses.get(key(max, min));
    }

    /**
     * Adding the same class again is a no-op; a different class for a taken max/min throws
     * IllegalStateException.
     */
    public void add(Class<? extends IEntProtocol> clazz, int max, int min) {
        Class<? extends IEntProtocol> old = mClasses.putIfAbsent(key(max, min), clazz);
        if (old != null && old != clazz) {
            throw new IllegalStateException(String.format("max.min=%d.%d already mapped to %s, not %s",
                    max, min, old.getName(), clazz.getName()));
        }
    }

    /** Reads max/min from a new instance of each class. */
    public void add(Class<?>... classes) {
        for (Class<?> c : classes) {
            try {
                IEntProtocol p = (IEntProtocol) c.getDeclaredConstructor().newInstance();
                add(p.getClass().asSubclass(IEntProtocol.class), p.getMaxType().intValue(), p.getMinType().intValue());
            } catch (Exception e) {
                MLog.error(TAG, "add " + c + " failed", e);
            }
        }
    }

    public Set<AbstractBaseCore> getAbstractCore(long max) {
        return mCores.get(max);
    }

    public void registerAbstractCore(long max, AbstractBaseCore core) {
        mCores.computeIfAbsent(max, k -> new CopyOnWriteArraySet<>()).add(core);
    }
}
