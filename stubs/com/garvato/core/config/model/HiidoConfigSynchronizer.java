// Stand-in for the host's HiidoConfigSynchronizer (statistics SDK settings; the SDK stand-in has none to sync).
package com.garvato.core.config.model;

import com.yy.mobile.util.log.MLog;

public final class HiidoConfigSynchronizer {
    public static final HiidoConfigSynchronizer INSTANCE = new HiidoConfigSynchronizer();

    private HiidoConfigSynchronizer() {
    }

    public void sync() {
        MLog.info("HiidoConfigSynchronizer", "sync: nothing to apply");
    }
}
