/*
 * Immutable holder of a query outcome: a raw result code, the uid that was queried and a count.
 * All three are set once by the constructor and read through getters.
 */
package com.garvato.core.subscribe.event;

/**
 * Count of two-way follows of uid that are not friends.
 */
public final class IAttentionFriendOnQueryTwoWayBookNoFriendEventArgs {

    /**
     * Kept as the int the sender supplied.
     */
    private final int mResult;

    private final long mUid;

    private final int mSize;

    public IAttentionFriendOnQueryTwoWayBookNoFriendEventArgs(int result, long uid, int size) {
        mResult = result;
        mUid = uid;
        mSize = size;
    }

    public int getResult() {
        return mResult;
    }

    public long getUid() {
        return mUid;
    }

    public int getSize() {
        return mSize;
    }
}
