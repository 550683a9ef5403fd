/*
 * Bridges the core LoginApi to the app's login utilities. Login state comes from LoginUtil, the
 * login screen opens through NavigationUtils, and a kick-off is shown through KickOffUtils. After
 * a kick-off, a one-shot RxBus subscription waits for the next login-success event and closes the
 * kick-off dialog if it is still open.
 */
package com.yy.mobile.login;

import android.annotation.SuppressLint;
import android.content.Context;

import com.yy.mobile.RxBus;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.login.utils.KickOffUtils;
import com.yy.mobile.login.utils.NavigationUtils;
import com.yy.mobile.plugin.main.events.IAuthClient_onLoginSucceed_EventArgs;
import com.yy.mobile.util.RxUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.ylink.bridge.coreapi.LoginApi;

import io.reactivex.functions.Consumer;

public class LoginApiImpl extends LoginApi {

    private static final String TAG = "LoginApiImpl";

    public boolean isLogined() {
        // The state is read on each call rather than cached in this class.
        return LoginUtil.isLogined();
    }

    public void goToLogin(Context context) {
        NavigationUtils.toLogin(context, true, false);
    }

    /**
     * The returned Disposable is not kept, hence the CheckResult suppression. Each call's
     * login-success subscriber ends after the next login.
     */
    @SuppressLint("CheckResult")
    public void dokickoff(Context context, byte[] strReason, int uReason, long uid, boolean bindingYYAccount, boolean kickoffBack2Main, String autoFinish) {
        KickOffUtils.doKickOff(context, strReason, uReason, uid, bindingYYAccount, kickoffBack2Main, false);
        // Dismiss the kick-off dialog once the user logs in again
        RxBus.getDefault().register(IAuthClient_onLoginSucceed_EventArgs.class).take(1).subscribe(new Consumer<IAuthClient_onLoginSucceed_EventArgs>() {
            @Override
            public void accept(IAuthClient_onLoginSucceed_EventArgs eventArgs) throws Exception {
                MLog.debug(TAG, "login succeed");
                // take(1) ends the subscription after the first event. If no dialog is open at
                // that point, the callback only logs.
                if (KickOffUtils.getDialogLinkManager().isDialogShowing()) {
                    KickOffUtils.getDialogLinkManager().dismissDialog();
                }
            }
        }, RxUtils.errorConsumer(TAG));
    }
}
