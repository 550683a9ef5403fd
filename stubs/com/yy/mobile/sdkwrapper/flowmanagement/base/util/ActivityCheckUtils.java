// Stand-in for the host flow-management activity check.
package com.yy.mobile.sdkwrapper.flowmanagement.base.util;

import android.app.Activity;

public class ActivityCheckUtils {
    public static boolean checkActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
