/*
 * Immutable event carrying one CoreError, set by the constructor and read through getErr.
 */
package com.yy.mobile.plugin.main.events;

import com.garvato.core.CoreError;

/**
 * A login session ended in failure.
 */
public final class IAuthClient_onLoginFailSessionEnd_EventArgs {

    private final CoreError mErr;

    public IAuthClient_onLoginFailSessionEnd_EventArgs(CoreError err) {
        mErr = err;
    }

    public CoreError getErr() {
        return mErr;
    }
}
