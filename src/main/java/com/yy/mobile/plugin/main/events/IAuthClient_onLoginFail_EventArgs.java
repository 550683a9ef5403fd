/*
 * Immutable event that pairs the CoreError of the failed attempt with a ThirdType value. Both are
 * fixed at construction and read through getters.
 */
package com.yy.mobile.plugin.main.events;

import com.garvato.core.CoreError;
import com.yy.mobile.bizmodel.login.ThirdType;

/**
 * A login attempt failed.
 */
public final class IAuthClient_onLoginFail_EventArgs {

    private final CoreError mErr;

    private final ThirdType mThirdType;

    public IAuthClient_onLoginFail_EventArgs(CoreError err, ThirdType thirdType) {
        mErr = err;
        mThirdType = thirdType;
    }

    public CoreError getErr() {
        return mErr;
    }

    public ThirdType getThirdType() {
        return mThirdType;
    }
}
