// Stand-in for the host's core that shows login failures and second-step checks to the user.
package com.yy.mobile.factoryapi;

import android.app.Activity;

import com.garvato.core.CoreError;
import com.garvato.core.auth.DynamicAuth;
import com.yy.mobile.bizmodel.login.ThirdType;
import com.yy.mobile.plugin.main.events.IAuthClient_onRefreshPicCode_EventArgs;

public interface ILoginBroadcastUnionCore {
    void onLoginFail(Activity activity, CoreError error, ThirdType thirdType);

    void onDynamicToken(Activity activity, DynamicAuth auth);

    void onDynamicTokenErr(Activity activity, CoreError error);

    void onRefreshPicCode(Activity activity, IAuthClient_onRefreshPicCode_EventArgs eventArgs);
}
