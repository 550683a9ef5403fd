/*
 * Each call builds a new EntCoreCoroutineImpl for the given app, with no caching or reuse.
 */
package com.garvato.core.ent.v2;

import com.garvato.core.ent.coroutine.EntCoreCoroutineImpl;

/**
 * 提供实际可用的 IEntCoreV2 实现类的简单工厂
 */
public class EntCoreFactoryImpl implements IEntCoreFactory {

    @Override
    public IEntCoreV2 createInstance(ServiceApp app) {
        return new EntCoreCoroutineImpl(app);
    }
}
