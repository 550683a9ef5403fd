// Stand-in for the host's CacheClientFactory: the per-user private cache directory.
package com.yy.mobile.cache;

import android.content.Context;

import com.yy.mobile.config.BasicConfig;

import java.io.File;

public class CacheClientFactory {
    /** Opens (creates) the private cache of the user. */
    public static synchronized void registerPrivate(String uid) {
        Context ctx = BasicConfig.getInstance().getAppContext();
        if (ctx == null || uid == null) {
            return;
        }
        File dir = new File(new File(ctx.getCacheDir(), "private"), uid);
        dir.mkdirs();
    }

    /** Closes the private cache of the user signed in until now (the stand-in keeps nothing open). */
    public static void removePrivate() {
    }
}
