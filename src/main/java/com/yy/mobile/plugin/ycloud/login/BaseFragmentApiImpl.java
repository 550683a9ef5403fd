/*
 * Serves the bridge's login prompts by forwarding each call to the ILoginPromptCore found through
 * CoreFactory. Every dialog method first requires checkActivityValid to pass and the core lookup
 * to be non-null, and otherwise silently does nothing. The auto-follow variants register a follow
 * target with AutoFollowHelper, then choose a dialog overload by whether from is empty. Entrance
 * overloads that take no from pass an empty string in its place.
 */
package com.yy.mobile.plugin.ycloud.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.yy.mobile.login.ILoginPromptCore;
import com.yy.mobile.login.LoginEntranceType;
import com.yy.mobile.util.AutoFollowHelper;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.garvato.core.CoreFactory;

public class BaseFragmentApiImpl extends BaseFragmentApi {
    private static final String TAG = "BaseFragmentApiImpl";

    @Override
    public void showLoginDialog(Activity activity) {
        // The core is looked up twice; the first lookup only guards against a null core before the
        // second one is called.
        if (checkActivityValid(activity) && CoreFactory.getCore(ILoginPromptCore.class) != null) {
            CoreFactory.getCore(ILoginPromptCore.class).showLoginDialog(activity);
        }
    }

    @Override
    public void showLoginDialogWithFrom(Activity activity, String from) {
        if (checkActivityValid(activity) && CoreFactory.getCore(ILoginPromptCore.class) != null) {
            CoreFactory.getCore(ILoginPromptCore.class).showLoginDialog(activity, from);
        }
    }

    @Override
    public void showLoginDialogWithTitle(Activity activity, String title) {
        if (checkActivityValid(activity) && CoreFactory.getCore(ILoginPromptCore.class) != null) {
            CoreFactory.getCore(ILoginPromptCore.class).showLoginDialogByTitle(activity, title);
        }
    }

    public void showLoginDialogWithEntrance(Activity activity, LoginEntranceType entranceType) {
        if (checkActivityValid(activity) && CoreFactory.getCore(ILoginPromptCore.class) != null) {
            // Passes an empty string as from, the same value the auto-follow path ends up with
            // here when its own from is empty.
            CoreFactory.getCore(ILoginPromptCore.class).showLoginDialog(activity, "", entranceType);
        }
    }

    public void showLoginDialogWithEntrance(Activity activity, LoginEntranceType entranceType, boolean isHideCloseBtn) {
        if (checkActivityValid(activity) && CoreFactory.getCore(ILoginPromptCore.class) != null) {
            CoreFactory.getCore(ILoginPromptCore.class).showLoginDialog(activity, "", entranceType, isHideCloseBtn);
        }
    }

    public void showLoginDialog(Activity activity, String from, LoginEntranceType entranceType) {
        if (checkActivityValid(activity) && CoreFactory.getCore(ILoginPromptCore.class) != null) {
            CoreFactory.getCore(ILoginPromptCore.class).showLoginDialog(activity, from, entranceType);
        }
    }

    @Override
    public void showLoginDialogWithAutoFollow(Activity activity, String from, long targetUid, String alertReason, boolean isResetAlertTimes) {
        // The follow is started before the dialog and independently of it, so it is registered
        // even when the activity check below fails and no dialog appears.
        AutoFollowHelper.Companion.getInstance().startAutoFollow(targetUid, activity, alertReason, isResetAlertTimes);
        // TextUtils.isEmpty is true for both null and "", so either one picks the plain dialog;
        // for example, from = "banner" goes to showLoginDialogWithFrom instead.
        if (TextUtils.isEmpty(from)) {
            showLoginDialog(activity);
        } else {
            showLoginDialogWithFrom(activity, from);
        }
    }

    @Override
    public void showLoginDialogWithAutoFollow(Activity activity, String from, long targetUid, String alertReason, boolean isResetAlertTimes, LoginEntranceType entranceType) {
        AutoFollowHelper.Companion.getInstance().startAutoFollow(targetUid, activity, alertReason, isResetAlertTimes);

        // Same split as above, but the entrance type is carried into both branches.
        if (TextUtils.isEmpty(from)) {
            showLoginDialogWithEntrance(activity, entranceType);
        } else {
            showLoginDialog(activity, from, entranceType);
        }
    }

    /**
     * 判断网络是否严格可用
     */
    @Override
    public boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkStrictlyAvailable(context);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public boolean checkActivityValid(Activity activity) {
        // An activity counts as usable only if it exists, is not finishing and, where the platform
        // can tell, is not destroyed.
        if (activity == null) {
            return false;
        }
        if (activity.isFinishing()) {
            return false;
        }
        // isDestroyed exists only from API 17, so on older devices a non-finishing activity is
        // accepted as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return !activity.isDestroyed();
        }
        return true;
    }


}
