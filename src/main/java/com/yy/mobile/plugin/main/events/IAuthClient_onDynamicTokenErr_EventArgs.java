/*
 * Immutable wrapper that carries one CoreError describing the failure. The constructor sets it
 * once and getError reads it.
 */
package com.yy.mobile.plugin.main.events;

import com.garvato.core.CoreError;

/**
 * A requested second verification step failed.
 */
public final class IAuthClient_onDynamicTokenErr_EventArgs {

    private final CoreError mError;

    public IAuthClient_onDynamicTokenErr_EventArgs(CoreError error) {
        mError = error;
    }

    public CoreError getError() {
        return mError;
    }
}
