// Stand-in for the host's ActUtils: activity validity check.
package com.yy.mobile.util.activity;

import android.app.Activity;

import com.yy.mobile.sdkwrapper.flowmanagement.base.util.ActivityCheckUtils;

public class ActUtils {
    public static final ActUtils INSTANCE = new ActUtils();

    private ActUtils() {
    }

    public boolean checkContextValid(Activity activity) {
        return ActivityCheckUtils.checkActivityValid(activity);
    }
}
