// Stand-in for the host's statistics sampler registry (com.yy.mobile.statistic.StatisticService).
package com.yy.mobile.statistic;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out one sampler per class, made with its no-argument constructor on first use.
 */
public class StatisticService {

    private static final StatisticService INSTANCE = new StatisticService();

    private final Map<Class<?>, Object> mSamplers = new ConcurrentHashMap<>();

    public static StatisticService instance() {
        return INSTANCE;
    }

    public <T> T get(Class<T> samplerClass) {
        return samplerClass.cast(mSamplers.computeIfAbsent(samplerClass, StatisticService::create));
    }

    private static Object create(Class<?> samplerClass) {
        try {
            return samplerClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create sampler " + samplerClass.getName(), e);
        }
    }
}
