/*
 * Immutable answer to a single follow-state query. It holds the querying uid, the object asked
 * about and an int result code, all fixed at construction.
 */
package com.yy.mobile.plugin.main.events;

/**
 * Follow state of one object for uid.
 */
public final class IAttentionFriendClient_onQueryBookAnchorSingleResult_EventArgs {

    private final long mUid;

    private final long mObjectId;

    /**
     * Kept as the raw int the sender supplied.
     */
    private final int mResult;

    public IAttentionFriendClient_onQueryBookAnchorSingleResult_EventArgs(long uid, long objectId, int result) {
        mUid = uid;
        mObjectId = objectId;
        mResult = result;
    }

    public long getUid() {
        return mUid;
    }

    public long getObjectId() {
        return mObjectId;
    }

    public int getResult() {
        return mResult;
    }
}
