// Stand-in for the host's YYActivityLifeCallbackWrapper: registers lifecycle callbacks on the application.
package com.yy.mobile.util.activity;

import android.app.Application;
import android.content.Context;

import com.yy.mobile.config.BasicConfig;

import java.util.ArrayList;
import java.util.List;

public class YYActivityLifeCallbackWrapper {
    public static final YYActivityLifeCallbackWrapper INSTANCE = new YYActivityLifeCallbackWrapper();

    private final List<Application.ActivityLifecycleCallbacks> mPending = new ArrayList<>();

    private YYActivityLifeCallbackWrapper() {
    }

    /** Registers on the application of BasicConfig; kept until that application is known. */
    public synchronized void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        if (callbacks != null) {
            mPending.add(callbacks);
        }
        Context ctx = BasicConfig.getInstance().getAppContext();
        if (ctx instanceof Application) {
            for (Application.ActivityLifecycleCallbacks cb : mPending) {
                ((Application) ctx).registerActivityLifecycleCallbacks(cb);
            }
            mPending.clear();
        }
    }
}
