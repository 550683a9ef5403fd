// Stand-in for the host's ylink LoginApi bridge: login state and kick-off for other plug-ins.
package com.yy.mobile.ylink.bridge.coreapi;

import android.content.Context;

public abstract class LoginApi {
    public abstract boolean isLogined();

    public abstract void goToLogin(Context context);

    public abstract void dokickoff(Context context, byte[] strReason, int uReason, long uid, boolean bindingYYAccount,
                                   boolean kickoffBack2Main, String autoFinish);
}
