// Stand-in for the host's ILoginBroadcastUnionCore: tells the user about login failures and extra checks.
package com.yy.android.sniper.apt.darts;

import android.app.Activity;

import com.garvato.core.CoreError;
import com.garvato.core.auth.DynamicAuth;
import com.yy.mobile.bizmodel.login.ThirdType;
import com.yy.mobile.factoryapi.ILoginBroadcastUnionCore;
import com.yy.mobile.plugin.main.events.IAuthClient_onRefreshPicCode_EventArgs;

public class LoginBroadcastUnionCoreStandIn implements ILoginBroadcastUnionCore {
    @Override
    public void onLoginFail(Activity activity, CoreError error, ThirdType thirdType) {
        HostUi.toast(activity, "登录失败" + describe(error) + (thirdType == null ? "" : " [" + thirdType + "]"));
    }

    @Override
    public void onDynamicToken(Activity activity, DynamicAuth auth) {
        HostUi.toast(activity, "需要二次验证");
    }

    @Override
    public void onDynamicTokenErr(Activity activity, CoreError error) {
        HostUi.toast(activity, "二次验证失败" + describe(error));
    }

    @Override
    public void onRefreshPicCode(Activity activity, IAuthClient_onRefreshPicCode_EventArgs eventArgs) {
        HostUi.toast(activity, "请输入图片验证码");
    }

    private static String describe(CoreError error) {
        return error == null ? "" : ": " + (error.message == null ? "" : error.message) + " (" + error.code + ")";
    }
}
