package com.yy.mobile.plugin.main.events;

import com.garvato.core.auth.DynamicAuth;

/**
 * The server asks for a second verification step.
 */
public final class IAuthClient_onDynamicToken_EventArgs {

    private final DynamicAuth mAuth;

    public IAuthClient_onDynamicToken_EventArgs(DynamicAuth auth) {
        mAuth = auth;
    }

    public DynamicAuth getAuth() {
        return mAuth;
    }
}
