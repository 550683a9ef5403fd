// Stand-in for the host's YYActivityManager: tracks the live activities of the application.
package com.yy.mobile.util.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class YYActivityManager {
    public static final YYActivityManager INSTANCE = new YYActivityManager();

    private final List<WeakReference<Activity>> mActivities = new ArrayList<>();
    private WeakReference<Activity> mResumed;
    private boolean mInited;

    private YYActivityManager() {
    }

    /** Starts tracking; BasicConfig calls it when it gets the application. */
    public synchronized void init(Application application) {
        if (mInited) {
            return;
        }
        mInited = true;
        YYActivityLifeCallbackWrapper.INSTANCE.registerActivityLifecycleCallbacks(new Tracker());
    }

    /** The activity resumed last, or else the newest live one. */
    public synchronized Activity getCurrentActivity() {
        Activity resumed = mResumed == null ? null : mResumed.get();
        if (resumed != null && !resumed.isFinishing()) {
            return resumed;
        }
        List<Activity> live = live();
        return live.isEmpty() ? null : live.get(live.size() - 1);
    }

    /** The oldest live activity, the one the application started with. */
    public synchronized Activity getMainActivity() {
        List<Activity> live = live();
        return live.isEmpty() ? null : live.get(0);
    }

    private List<Activity> live() {
        List<Activity> list = new ArrayList<>();
        for (Iterator<WeakReference<Activity>> it = mActivities.iterator(); it.hasNext(); ) {
            Activity a = it.next().get();
            if (a == null) {
                it.remove();
            } else if (!a.isFinishing()) {
                list.add(a);
            }
        }
        return list;
    }

    private synchronized void remove(Activity activity) {
        mActivities.removeIf(ref -> ref.get() == null || ref.get() == activity);
        if (mResumed != null && mResumed.get() == activity) {
            mResumed = null;
        }
    }

    private class Tracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (YYActivityManager.this) {
                mActivities.add(new WeakReference<>(activity));
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            synchronized (YYActivityManager.this) {
                mResumed = new WeakReference<>(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            remove(activity);
        }
    }
}
