package com.yy.mobile.plugin.main.events;

/**
 * The account was kicked off; strReason is the raw reason text.
 */
public final class IAuthClient_onKickOff_EventArgs {

    private final byte[] mStrReason;

    private final int mUReason;

    public IAuthClient_onKickOff_EventArgs(byte[] strReason, int uReason) {
        mStrReason = strReason;
        mUReason = uReason;
    }

    public byte[] getStrReason() {
        return mStrReason;
    }

    public int getUReason() {
        return mUReason;
    }
}
