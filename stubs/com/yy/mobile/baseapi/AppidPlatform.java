// Stand-in for the host's app-id holder (baseapi): the id the host registered with the sign-in service.
package com.yy.mobile.baseapi;

import android.content.Context;

import com.yy.mobile.config.BasicConfig;

public final class AppidPlatform {

    private AppidPlatform() {
    }

    /** The application's package name (this host registers under it). */
    public static String getAppId() {
        Context context = BasicConfig.getInstance().getAppContext();
        return context == null ? "" : context.getPackageName();
    }
}
