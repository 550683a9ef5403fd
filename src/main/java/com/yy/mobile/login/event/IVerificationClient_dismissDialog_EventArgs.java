package com.yy.mobile.login.event;

/**
 * The server needs no more image code: close the verification dialog.
 */
public final class IVerificationClient_dismissDialog_EventArgs {

    public IVerificationClient_dismissDialog_EventArgs() {
    }
}
