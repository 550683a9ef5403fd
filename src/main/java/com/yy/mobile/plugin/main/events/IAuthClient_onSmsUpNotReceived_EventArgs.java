package com.yy.mobile.plugin.main.events;

/**
 * The server did not receive the upstream SMS.
 */
public final class IAuthClient_onSmsUpNotReceived_EventArgs {

    public IAuthClient_onSmsUpNotReceived_EventArgs() {
    }
}
