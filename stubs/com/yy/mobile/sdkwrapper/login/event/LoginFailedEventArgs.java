// Stand-in for the sign-in SDK event: the login was refused.
package com.yy.mobile.sdkwrapper.login.event;

public final class LoginFailedEventArgs {
    public final int errCode;
    public final String errMsg;

    public LoginFailedEventArgs(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    @Override
    public String toString() {
        return "LoginFailedEventArgs{errCode=" + errCode + ", errMsg=" + errMsg + '}';
    }
}
