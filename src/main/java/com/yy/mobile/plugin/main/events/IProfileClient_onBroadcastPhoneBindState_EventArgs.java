/*
 * Carries a single status code in a final field, set once by the constructor and returned by the
 * getter.
 */
package com.yy.mobile.plugin.main.events;

/**
 * Phone-bind state (0 bound, -1 request failed).
 */
public final class IProfileClient_onBroadcastPhoneBindState_EventArgs {

    private final int mStatus;

    public IProfileClient_onBroadcastPhoneBindState_EventArgs(int status) {
        mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }
}
