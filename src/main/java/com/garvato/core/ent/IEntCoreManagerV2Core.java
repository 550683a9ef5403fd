/*
 * Looks up one IEntCoreV2 per ServiceApp, lists all of them, and registers an app together with an
 * environment number.
 */
package com.garvato.core.ent;

import com.garvato.core.ent.v2.IEntCoreV2;
import com.garvato.core.ent.v2.ServiceApp;

import java.util.Collection;

/**
 * DI face of EntCoreManagerV2.
 */
public interface IEntCoreManagerV2Core {
    IEntCoreV2 getEntCoreV2ByApp(ServiceApp app);

    Collection<IEntCoreV2> getAllEntCoreV2();

    void register(ServiceApp app, int environment);
}
