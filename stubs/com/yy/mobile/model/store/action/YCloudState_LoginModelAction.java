// Stand-in for the host's YCloudState field action (sets loginModel).
package com.yy.mobile.model.store.action;

import com.yy.mobile.model.Action;
import com.yy.mobile.model.store.LoginModel;

public final class YCloudState_LoginModelAction implements Action {
    private final LoginModel loginModel;

    public YCloudState_LoginModelAction(LoginModel loginModel) {
        this.loginModel = loginModel;
    }

    public LoginModel getLoginModel() {
        return loginModel;
    }

    @Override
    public String toString() {
        return "YCloudState_LoginModelAction{" + loginModel + '}';
    }
}
