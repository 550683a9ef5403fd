package com.yy.mobile.plugin.main.events;

/**
 * Number of anchors followed by uid that are live now.
 */
public final class IAttentionFriendClient_onQueryBookAnchorLivingNumResult_EventArgs {

    private final long mUid;

    private final long mCount;

    public IAttentionFriendClient_onQueryBookAnchorLivingNumResult_EventArgs(long uid, long count) {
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
