// Stand-in for the host's NavigationUtilApi: opens host pages with plain intents.
package com.yy.android.sniper.apt.darts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.garvato.core.UriProvider;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;

public class NavigationUtilApiStandIn extends NavigationUtilApi {
    private static final String TAG = "NavigationUtilApi";

    @Override
    public void toLoginAndMain(Activity activity, Intent loginIntent, boolean clearTop) {
        if (activity == null || loginIntent == null) {
            return;
        }
        if (clearTop) {
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        activity.startActivity(loginIntent);
    }

    /** Leaves the current page; the stand-in host has no main page to go back to. */
    @Override
    public void toMainExit(Activity activity, boolean exit) {
        if (activity != null && exit) {
            activity.finish();
        }
    }

    @Override
    public void onTerminal() {
        MLog.info(TAG, "onTerminal");
    }

    /** Opens the page with whatever shows web pages (ACTION_VIEW). */
    @Override
    public void toJSSupportedWebView(Activity activity, String url) {
        MLog.info(TAG, "toJSSupportedWebView %s", url);
        if (activity != null && url != null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    @Override
    public void toBindPhoneNumberNewActivity(Activity activity) {
        toJSSupportedWebView(activity, UriProvider.YY_UDB_BINDPHONE_URL + "?yyuid=" + LoginUtil.getUid());
    }
}
