package com.yy.mobile.login;

import android.app.Activity;

/**
 * Shows the host's login prompt (DI key).
 */
public interface ILoginPromptCore {

    void showLoginDialog(Activity activity);

    /**
     * @param code request code reported with the dialog's A/B events
     */
    void showLoginDialog(Activity activity, String code);

    void showLoginDialog(Activity activity, String code, LoginEntranceType entranceType);

    void showLoginDialog(Activity activity, String code, LoginEntranceType entranceType, boolean isHideCloseBtn);

    void showLoginDialogByTitle(Activity activity, String title);
}
