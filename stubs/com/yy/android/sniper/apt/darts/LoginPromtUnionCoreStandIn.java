// Stand-in for the host's ILoginPromtUnionCore: shows the login, kick-out and bind-phone prompts plainly.
package com.yy.android.sniper.apt.darts;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garvato.core.CoreFactory;
import com.garvato.core.statistic.IHiidoStatisticCore;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.factoryapi.ILoginPromtUnionCore;
import com.yy.mobile.util.activity.YYActivityManager;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;

public class LoginPromtUnionCoreStandIn implements ILoginPromtUnionCore {
    private static final String TAG = "LoginPromtUnionCore";

    /** Shows a login dialog whose button opens the host login page; nothing when already logged in and checked. */
    @Override
    public void showDialog(final Activity activity, String code, String title, boolean isHideCloseBtn, boolean isCheckLogined) {
        if (isCheckLogined && LoginUtil.isLogined()) {
            MLog.info(TAG, "showDialog skipped, already logged in (code %s)", code);
            return;
        }
        String message = TextUtils.isEmpty(code) ? "登录后继续" : "登录后继续 (" + code + ")";
        HostUi.dialog(activity, TextUtils.isEmpty(title) ? "登录" : title, message, "登录",
                () -> ARouter.getInstance().build("/Login/Main").navigation(activity), !isHideCloseBtn);
    }

    @Override
    public void sendABTestEvent(int eventId, String requestCode) {
        IHiidoStatisticCore statistic = CoreFactory.getCore(IHiidoStatisticCore.class);
        if (statistic != null) {
            statistic.sendEventStatistic(String.valueOf(eventId), requestCode);
        }
    }

    @Override
    public void bindPhoneLogic() {
        Activity activity = YYActivityManager.INSTANCE.getCurrentActivity();
        NavigationUtilApi api = CoreApiManager.getInstance().getApi(NavigationUtilApi.class);
        if (activity != null && api != null) {
            api.toBindPhoneNumberNewActivity(activity);
        } else {
            MLog.warn(TAG, "bindPhoneLogic: no activity");
        }
    }

    @Override
    public void onKickOut(Context context, long uid, boolean back2Main, boolean autoFinish) {
        HostUi.toast(context, "帐号 " + uid + " 已在其他设备登录");
        if (autoFinish && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
