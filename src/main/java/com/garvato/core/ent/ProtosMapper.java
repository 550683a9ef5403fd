package com.garvato.core.ent;

import com.garvato.core.AbstractBaseCore;
import com.garvato.core.MobileServers;
import com.garvato.core.ent.v2.ProtosMapperV2;

/**
 * The legacy static registry. It writes into the ProtosMapperV2 of MobileServers.sMobileSrv, the
 * one the ent core reads when it decodes and routes packets.
 */
public class ProtosMapper {

    private static ProtosMapperV2 mobileSrv() {
        return ProtosMapperV2.getInstanceByServiceApp(MobileServers.sMobileSrv);
    }

    public static void add(Class<?>... classes) {
        mobileSrv().add(classes);
    }

    public static void registerAbstractCore(long max, AbstractBaseCore core) {
        mobileSrv().registerAbstractCore(max, core);
    }
}
