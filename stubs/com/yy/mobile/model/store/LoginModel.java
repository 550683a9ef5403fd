// Stand-in for the host's login model of the YCloud state.
package com.yy.mobile.model.store;

import com.yy.mobile.bizmodel.login.LoginStateType;

public final class LoginModel {
    private final LoginStateType loginState;

    public LoginModel(LoginStateType loginState) {
        this.loginState = loginState == null ? LoginStateType.NotLogin : loginState;
    }

    public LoginStateType getLoginState() {
        return loginState;
    }

    @Override
    public String toString() {
        return "LoginModel{" + loginState + '}';
    }
}
