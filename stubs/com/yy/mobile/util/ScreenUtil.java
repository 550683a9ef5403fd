// Stand-in for the host's ScreenUtil: dark mode from the application configuration.
package com.yy.mobile.util;

import android.content.Context;
import android.content.res.Configuration;

import com.yy.mobile.config.BasicConfig;

public class ScreenUtil {
    public static boolean isInDarkMode() {
        Context ctx = BasicConfig.getInstance().getAppContext();
        if (ctx == null) {
            return false;
        }
        int mode = ctx.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }
}
