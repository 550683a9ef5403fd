// Stand-in for the host's ylink NavigationUtilApi bridge: host screens a plug-in can open.
package com.yy.mobile.ylink.bridge.coreapi;

import android.app.Activity;
import android.content.Intent;

public abstract class NavigationUtilApi {
    public abstract void toLoginAndMain(Activity activity, Intent loginIntent, boolean clearTop);

    public abstract void toMainExit(Activity activity, boolean exit);

    public abstract void onTerminal();

    public abstract void toJSSupportedWebView(Activity activity, String url);

    public abstract void toBindPhoneNumberNewActivity(Activity activity);
}
