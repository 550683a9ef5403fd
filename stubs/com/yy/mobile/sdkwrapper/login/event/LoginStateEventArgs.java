// Stand-in for the sign-in SDK event: the SDK's login state changed.
package com.yy.mobile.sdkwrapper.login.event;

import com.yy.mobile.bizmodel.login.LoginStateType;

public final class LoginStateEventArgs {
    public final LoginStateType mState;

    public LoginStateEventArgs(LoginStateType mState) {
        this.mState = mState;
    }

    @Override
    public String toString() {
        return "LoginStateEventArgs{mState=" + mState + '}';
    }
}
