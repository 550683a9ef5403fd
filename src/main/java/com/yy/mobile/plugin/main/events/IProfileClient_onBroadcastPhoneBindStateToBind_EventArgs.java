package com.yy.mobile.plugin.main.events;

/**
 * Phone-bind state asked for at login (0 bound, -1 request failed).
 */
public final class IProfileClient_onBroadcastPhoneBindStateToBind_EventArgs {

    private final int mStatus;

    public IProfileClient_onBroadcastPhoneBindStateToBind_EventArgs(int status) {
        mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }
}
