// Stand-in for the sign-in SDK event: the access-point link result.
package com.yy.mobile.sdkwrapper.login.event;

import com.yy.mobile.bizmodel.login.LoginResType;

public final class LoginResEventArgs {
    public final LoginResType type;
    public final int resCode;

    public LoginResEventArgs(LoginResType type, int resCode) {
        this.type = type;
        this.resCode = resCode;
    }

    @Override
    public String toString() {
        return "LoginResEventArgs{type=" + type + ", resCode=" + resCode + '}';
    }
}
