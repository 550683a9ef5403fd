package com.garvato.core.ent.v2;

import com.garvato.core.ent.IEntClient;

import java.util.Collection;

/**
 * Keeps one ent core per service app; shared with other plug-ins.
 */
public interface IEntCoreManagerV2 {
    Collection<IEntCoreV2> getAllEntCoreV2();

    IEntClient.SvcConnectState getSvcConnectState();

    IEntCoreV2 getEntCoreV2ByApp(ServiceApp app);
}
