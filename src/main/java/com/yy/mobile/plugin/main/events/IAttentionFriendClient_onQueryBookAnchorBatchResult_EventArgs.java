package com.yy.mobile.plugin.main.events;

import java.util.Map;

/**
 * Follow state of each asked anchor (anchor uid to followed) for uid.
 */
public final class IAttentionFriendClient_onQueryBookAnchorBatchResult_EventArgs {

    private final long mUid;

    private final Map<Long, Boolean> mFriendList;

    public IAttentionFriendClient_onQueryBookAnchorBatchResult_EventArgs(long uid, Map<Long, Boolean> friendList) {
        mUid = uid;
        mFriendList = friendList;
    }

    public long getUid() {
        return mUid;
    }

    public Map<Long, Boolean> getFriendList() {
        return mFriendList;
    }
}
