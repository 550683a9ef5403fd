package com.yy.mobile.bizmodel.login;

import androidx.fragment.app.FragmentActivity;

import com.garvato.core.auth.LastLoginAccountInfo;

/**
 * The login core (DI key). State changes and results are posted as IAuthClient_* events.
 */
public interface ILoginCore {

    void logout();

    void autoLogin();

    /**
     * Posts the pending kick-off again until responseKickoff acknowledges it.
     */
    void checkNotifyKickoff();

    void responseKickoff();

    long getAnoymousUid();

    boolean isAnoymousLogined();

    boolean isNewUser();

    String getCookie();

    /**
     * The current account when logged in, otherwise the stored record (may be null).
     */
    LastLoginAccountInfo getLastLoginAccount();

    Class<? extends FragmentActivity> getLoginActivityClass();
}
