/*
 * Immutable event holding the new LoginStateType. The constructor sets it once and getState reads
 * it.
 */
package com.yy.mobile.plugin.main.events;

import com.yy.mobile.bizmodel.login.LoginStateType;

/**
 * The login state changed to state.
 */
public final class IAuthClient_onLoginStateChange_EventArgs {

    private final LoginStateType mState;

    public IAuthClient_onLoginStateChange_EventArgs(LoginStateType state) {
        mState = state;
    }

    public LoginStateType getState() {
        return mState;
    }
}
