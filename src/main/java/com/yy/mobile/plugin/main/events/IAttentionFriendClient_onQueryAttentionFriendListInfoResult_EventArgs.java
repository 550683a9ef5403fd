/*
 * Immutable page of a followed-friends query. It holds the uid, the friend entries, the page's
 * offset and size, and whether this page is the last one. All five values are set once in the
 * constructor, and the list reference is stored as given.
 */
package com.yy.mobile.plugin.main.events;

import com.garvato.core.subscribe.AttentionFriendInfo;
import java.util.List;

/**
 * One page of the friends uid follows.
 */
public final class IAttentionFriendClient_onQueryAttentionFriendListInfoResult_EventArgs {

    private final long mUid;

    private final List<AttentionFriendInfo> mFriendList;

    private final int mOffset;

    private final int mSize;

    /**
     * True when no further page follows.
     */
    private final boolean mEnd;

    public IAttentionFriendClient_onQueryAttentionFriendListInfoResult_EventArgs(long uid, List<AttentionFriendInfo> friendList, int offset, int size, boolean isEnd) {
        mUid = uid;
        mFriendList = friendList;
        mOffset = offset;
        mSize = size;
        mEnd = isEnd;
    }

    public long getUid() {
        return mUid;
    }

    public List<AttentionFriendInfo> getFriendList() {
        return mFriendList;
    }

    public int getOffset() {
        return mOffset;
    }

    public int getSize() {
        return mSize;
    }

    public boolean isEnd() {
        return mEnd;
    }
}
