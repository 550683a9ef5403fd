package com.yy.mobile.plugin.main.events;

/**
 * The user confirmed a kick-off notice and is sent to log in again.
 */
public final class IAuthClient_onModifyPwdKickOff_EventArgs {

    public IAuthClient_onModifyPwdKickOff_EventArgs() {
    }
}
