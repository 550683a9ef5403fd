/*
 * Holds a result code, the anchor id and the count in final fields. All are set in the constructor
 * and read back unchanged through the getters.
 */
package com.yy.mobile.plugin.main.events;

/**
 * Fan count of an anchor.
 */
public final class IProfileClient_onQueryFansNum_EventArgs {

    private final int mResult;

    private final long mAnchorId;

    private final int mCount;

    public IProfileClient_onQueryFansNum_EventArgs(int result, long anchorId, int count) {
        mResult = result;
        mAnchorId = anchorId;
        mCount = count;
    }

    public int getResult() {
        return mResult;
    }

    public long getAnchorId() {
        return mAnchorId;
    }

    public int getCount() {
        return mCount;
    }
}
