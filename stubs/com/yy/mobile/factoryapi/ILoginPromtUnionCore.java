// Stand-in for the host's login-prompt core: login dialog, kick-out and bind-phone screens of the host.
package com.yy.mobile.factoryapi;

import android.app.Activity;
import android.content.Context;

public interface ILoginPromtUnionCore {
    void showDialog(Activity activity, String code, String title, boolean isHideCloseBtn, boolean isCheckLogined);

    void sendABTestEvent(int eventId, String requestCode);

    void bindPhoneLogic();

    void onKickOut(Context context, long uid, boolean back2Main, boolean autoFinish);
}
