/*
 * Immutable event with a single flag set at construction; listeners read it through isAnonymous.
 */
package com.yy.mobile.plugin.main.events;

/**
 * Whether the current login is anonymous.
 */
public final class IAuthClient_onLoginAccountOnAnonymous_EventArgs {

    private final boolean mAnonymous;

    public IAuthClient_onLoginAccountOnAnonymous_EventArgs(boolean isAnonymous) {
        mAnonymous = isAnonymous;
    }

    public boolean isAnonymous() {
        return mAnonymous;
    }
}
