// Stand-in for the host's CoreFactory: core lookup through the DI registry.
package com.garvato.core;

import com.garvato.core.ent.IEntCore;
import com.yy.android.sniper.api.darts.DartsApi;
import com.yy.mobile.util.log.MLog;

public final class CoreFactory {
    private CoreFactory() {
    }

    /** The core bound to the interface, or null when none is bound. */
    public static <T> T getCore(Class<T> key) {
        return DartsApi.getDartsNullable(key);
    }

    public static IEntCore getEntCore() {
        return getCore(IEntCore.class);
    }

    /** Called when the app quits; the stand-in cores hold nothing that needs releasing. */
    public static void onTerminate() {
        MLog.info("CoreFactory", "onTerminate");
    }
}
