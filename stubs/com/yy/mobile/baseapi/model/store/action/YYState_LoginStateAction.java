// Stand-in for the host's YYState field action (sets loginState).
package com.yy.mobile.baseapi.model.store.action;

import com.yy.mobile.bizmodel.login.LoginStateType;
import com.yy.mobile.model.Action;

public final class YYState_LoginStateAction implements Action {
    private final LoginStateType loginState;

    public YYState_LoginStateAction(LoginStateType loginState) {
        this.loginState = loginState;
    }

    public LoginStateType getLoginState() {
        return loginState;
    }

    @Override
    public String toString() {
        return "YYState_LoginStateAction{" + loginState + '}';
    }
}
