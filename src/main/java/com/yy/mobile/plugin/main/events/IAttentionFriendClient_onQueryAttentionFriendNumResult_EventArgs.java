/*
 * Immutable pair of a uid and a count, both fixed by the constructor. The count is a long, so it
 * is not limited to int range.
 */
package com.yy.mobile.plugin.main.events;

/**
 * Number of friends uid follows.
 */
public final class IAttentionFriendClient_onQueryAttentionFriendNumResult_EventArgs {

    private final long mUid;

    private final long mCount;

    public IAttentionFriendClient_onQueryAttentionFriendNumResult_EventArgs(long uid, long count) {
        mUid = uid;
        mCount = count;
    }

    public long getUid() {
        return mUid;
    }

    public long getCount() {
        return mCount;
    }
}
