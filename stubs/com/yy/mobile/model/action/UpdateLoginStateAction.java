// Stand-in for the host's business action "the login state changed".
package com.yy.mobile.model.action;

import com.yy.mobile.bizmodel.login.LoginStateType;
import com.yy.mobile.model.Action;

public final class UpdateLoginStateAction implements Action {
    private final LoginStateType loginState;

    public UpdateLoginStateAction(LoginStateType loginState) {
        this.loginState = loginState;
    }

    public LoginStateType getLoginState() {
        return loginState;
    }

    @Override
    public String toString() {
        return "UpdateLoginStateAction{" + loginState + '}';
    }
}
