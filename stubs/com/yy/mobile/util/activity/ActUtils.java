// Stand-in for the host's ActUtils: activity validity check.
package com.yy.mobile.util.activity;

import android.app.Activity;

public class ActUtils {
    public static final ActUtils INSTANCE = new ActUtils();

    private ActUtils() {
    }

    public boolean checkContextValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
