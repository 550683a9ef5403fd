// Stand-in for the host's app-id holder (baseapi): the id the host registered with the sign-in service.
package com.yy.mobile.baseapi;

import android.content.Context;

import com.yy.mobile.config.BasicConfig;

public final class AppidPlatform {

    private static volatile String sAppId;

    private AppidPlatform() {
    }

    /** Set by the host; until then the application's package name is used. */
    public static void setAppId(String appId) {
        sAppId = appId;
    }

    public static String getAppId() {
        String appId = sAppId;
        if (appId == null) {
            Context context = BasicConfig.getInstance().getAppContext();
            appId = context == null ? "" : context.getPackageName();
        }
        return appId;
    }
}
