// Stand-in for the host's BasicConfig (application context, debug flag and app directories).
package com.yy.mobile.config;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.yy.mobile.util.activity.YYActivityManager;

import java.io.File;

public class BasicConfig {
    private static final BasicConfig INSTANCE = new BasicConfig();

    private volatile Context mContext;

    public static BasicConfig getInstance() {
        return INSTANCE;
    }

    public Context getAppContext() {
        return mContext;
    }

    /**
     * Called by the host at start. Keeps the application context and starts tracking activities.
     */
    public synchronized void setAppContext(Context context) {
        Context app = context == null ? null : context.getApplicationContext();
        mContext = app != null ? app : context;
        if (mContext instanceof Application) {
            YYActivityManager.INSTANCE.init((Application) mContext);
        }
    }

    public boolean isDebuggable() {
        Context ctx = mContext;
        if (ctx == null) {
            return false;
        }
        ApplicationInfo info = ctx.getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public File getConfigDir() {
        return dir("config");
    }

    public File getLogDir() {
        return dir("logs");
    }

    private File dir(String name) {
        Context ctx = mContext;
        File base = ctx != null ? ctx.getFilesDir() : new File(System.getProperty("java.io.tmpdir"), "yymobile");
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
