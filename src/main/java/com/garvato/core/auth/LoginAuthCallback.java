package com.garvato.core.auth;

/**
 * Outcome of a third-party login.
 */
public interface LoginAuthCallback {

    void onSuccess(long uid, String webToken);

    void onFailed(String msg);
}
