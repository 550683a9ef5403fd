/*
 * Collects login-related navigation helpers. Screen changes go three ways: animated starts
 * delegated to the base-API class of the same simple name, ARouter route builds, and web pages
 * opened through the NavigationUtilApi bridge. The web pages are silently skipped when that API is
 * not registered. toShareMomentActivity defers its route until a plugin loader for the Moment
 * plugin runs it.
 */
package com.yy.mobile.login.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.yy.mobile.baseapi.AppidPlatform;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.plugin.manager.Plugin;
import com.yy.mobile.plugin.manager.loading.PluginLoadingDialog;
import com.yy.mobile.sdkwrapper.login.LoginProtocol;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.LinkUriProvider;
import com.garvato.core.UriProvider;
import com.garvato.core.moment.MomentInfo;

public class NavigationUtils {
    private static final String TAG = "NavigationUtils";

    public static void slideStartActivity(Context context, Intent intent) {
        // The call is fully qualified because this class shares the simple name NavigationUtils.
        com.yy.mobile.baseapi.NavigationUtils.slideStartActivity(context, intent);
    }

    public static void slideStartActivityForResult(Context context, Intent intent, int requestCode) {
        com.yy.mobile.baseapi.NavigationUtils.slideStartActivityForResult(context, intent, requestCode);

    }

    public static void fadeStartActivity(Context context, Intent intent) {
        com.yy.mobile.baseapi.NavigationUtils.fadeStartActivity(context, intent);
    }

    public static void navTo(Activity context, String route) {
        // ARouter resolves the path and starts the target from context.
        ARouter.getInstance().build(route).navigation(context);
    }

    public static void navTo(Activity context, Uri route) {
        ARouter.getInstance().build(route).navigation(context);
    }

    public static void navTo(Activity context, String route, Object request) {
        ARouter.getInstance().build(route).navigation(context);
    }

    public static void navTo(Activity context, Uri route, Object request) {
        ARouter.getInstance().build(route).navigation(context);
    }

    public static void toLogin(Context act, boolean showBack, boolean isKicked) {
        toLogin(act);
    }

    public static void toLogin(Context act) {
        // The level check keeps the string concatenation off the path when verbose logging is
        // filtered out.
        if (!MLog.isLogLevelAboveVerbose()) {
            MLog.verbose("login", "toLogin, act = " + act);
        }
        ARouter.getInstance().build("/Login/Main").navigation(act);
    }

    public static void toLogin(Context act, int requestCode) {
        if (!MLog.isLogLevelAboveVerbose()) {
            MLog.verbose("login", "toLogin, act = " + act);
        }
        // act must be an Activity: the cast is needed for a request-code navigation, and any other
        // Context throws ClassCastException.
        ARouter.getInstance().build("/Login/Main").navigation((Activity) act, requestCode);
    }

    public static void toBindPhoneNumberNewActivity(Activity activity, String extData) {
        // Builds base?appid=A&action=1&ticket=T&ticketType=2&yyuid=U&deviceData=D&extraData=E. T
        // is a one-time password fetched for app id A, U is the current uid, and all values are
        // appended as they are.
        StringBuffer sb = new StringBuffer(UriProvider.YY_UDB_BINDPHONE_URL);
        sb.append("?");
        sb.append("appid="+ AppidPlatform.getAppId());
        sb.append("&action=1");
        sb.append("&ticket="+LoginProtocol.Factory.get().getOTP(AppidPlatform.getAppId()));
        sb.append("&ticketType=2");
        sb.append("&yyuid="+LoginUtil.getUid());
        sb.append("&deviceData="+LoginProtocol.Factory.get().getDeviceData());
        sb.append("&extraData="+extData);
        // The built URL is opened in a JavaScript-capable web view only when the navigation API is
        // available; otherwise nothing happens.
        if (CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
            CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView(activity, sb.toString());
        }
    }

    /**
     * 跳转到离线隐私政策
     * @param activity 跳转页面所属Activity
     */
    public static void toOfflinePrivacy(Activity activity) {
        MLog.info(TAG, "toOfflinePrivacy activity:" + activity);
        if (CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
            // Uses the same bridge as above to load the local privacy link.
            CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView(activity, LinkUriProvider.LOCAL_PRIVACY);
        }
    }

    public static void toSetting(Context context) {
        ARouter.getInstance().build("/PersonalCenter/Setting").navigation(context);
    }

    public static void toShareMomentActivity(final Context context, final MomentInfo momentInfo) {
        // The loader is created for this context and tied to the Moment plugin. The share route,
        // carrying momentInfo as a serializable extra, only starts when the loader runs the
        // Runnable.
        PluginLoadingDialog.Companion.createLoader(context).withPlugin(Plugin.Moment).post(new Runnable() {
            @Override
            public void run() {
                ARouter.getInstance().build("/Moment/Share").withSerializable("moment_info", momentInfo).navigation(context);
            }
        });
    }
}
