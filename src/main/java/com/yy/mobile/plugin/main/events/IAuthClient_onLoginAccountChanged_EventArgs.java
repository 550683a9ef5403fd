/*
 * Immutable pair of the previous uid and the new uid. The constructor fixes both, so listeners can
 * compare the two accounts.
 */
package com.yy.mobile.plugin.main.events;

/**
 * The logged-in uid changed.
 */
public final class IAuthClient_onLoginAccountChanged_EventArgs {

    private final long mOldUid;

    private final long mNewUid;

    public IAuthClient_onLoginAccountChanged_EventArgs(long oldUid, long newUid) {
        mOldUid = oldUid;
        mNewUid = newUid;
    }

    public long getOldUid() {
        return mOldUid;
    }

    public long getNewUid() {
        return mNewUid;
    }
}
