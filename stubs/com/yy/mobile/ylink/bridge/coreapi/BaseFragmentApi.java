// Stand-in for the host's ylink BaseFragmentApi bridge: login dialogs and checks used by host screens.
package com.yy.mobile.ylink.bridge.coreapi;

import android.app.Activity;
import android.content.Context;

import com.yy.mobile.login.LoginEntranceType;

public abstract class BaseFragmentApi {
    public abstract void showLoginDialog(Activity activity);

    public abstract void showLoginDialogWithFrom(Activity activity, String from);

    public abstract void showLoginDialogWithTitle(Activity activity, String title);

    public abstract void showLoginDialogWithAutoFollow(Activity activity, String from, long targetUid, String alertReason,
                                                       boolean isResetAlertTimes);

    public abstract void showLoginDialogWithAutoFollow(Activity activity, String from, long targetUid, String alertReason,
                                                       boolean isResetAlertTimes, LoginEntranceType entranceType);

    public abstract boolean isNetworkAvailable(Context context);

    public abstract boolean checkActivityValid(Activity activity);
}
