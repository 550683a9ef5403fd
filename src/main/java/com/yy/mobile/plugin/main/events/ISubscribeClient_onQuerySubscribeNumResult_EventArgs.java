/*
 * Pairs a uid with a count, both longs in final fields, which the constructor sets and the getters
 * return unchanged.
 */
package com.yy.mobile.plugin.main.events;

/**
 * Number of followers of uid.
 */
public final class ISubscribeClient_onQuerySubscribeNumResult_EventArgs {

    private final long mUid;

    private final long mCount;

    public ISubscribeClient_onQuerySubscribeNumResult_EventArgs(long uid, long count) {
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
