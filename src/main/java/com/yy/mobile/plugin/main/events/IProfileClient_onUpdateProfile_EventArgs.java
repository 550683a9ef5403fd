/*
 * Carries one result code in a final field, set by the constructor and read through the getter.
 */
package com.yy.mobile.plugin.main.events;

/**
 * Result of a profile update (0 success).
 */
public final class IProfileClient_onUpdateProfile_EventArgs {

    private final int mResult;

    public IProfileClient_onUpdateProfile_EventArgs(int result) {
        mResult = result;
    }

    public int getResult() {
        return mResult;
    }
}
