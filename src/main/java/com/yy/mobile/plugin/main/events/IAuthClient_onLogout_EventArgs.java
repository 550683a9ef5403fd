package com.yy.mobile.plugin.main.events;

/**
 * The user logged out.
 */
public final class IAuthClient_onLogout_EventArgs {

    public IAuthClient_onLogout_EventArgs() {
    }
}
