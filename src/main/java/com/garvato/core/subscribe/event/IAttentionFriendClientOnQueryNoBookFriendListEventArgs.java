package com.garvato.core.subscribe.event;

import java.util.List;

/**
 * Friends of uid that uid does not follow yet; the list is null on failure.
 */
public final class IAttentionFriendClientOnQueryNoBookFriendListEventArgs {

    private final boolean mSuccess;

    private final long mUid;

    private final List<Long> mNoBookList;

    public IAttentionFriendClientOnQueryNoBookFriendListEventArgs(boolean success, long uid, List<Long> noBookList) {
        mSuccess = success;
        mUid = uid;
        mNoBookList = noBookList;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public long getUid() {
        return mUid;
    }

    public List<Long> getNoBookList() {
        return mNoBookList;
    }
}
