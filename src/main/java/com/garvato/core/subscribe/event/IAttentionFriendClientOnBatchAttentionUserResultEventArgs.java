/*
 * Immutable result of a batch-follow request, holding whether it succeeded and the uid it applies
 * to. Both values are fixed when the object is constructed.
 */
package com.garvato.core.subscribe.event;

/**
 * Result of ISubscribeCore.batchAttentionUsers.
 */
public final class IAttentionFriendClientOnBatchAttentionUserResultEventArgs {

    private final boolean mSuccess;

    private final long mUid;

    public IAttentionFriendClientOnBatchAttentionUserResultEventArgs(boolean success, long uid) {
        mSuccess = success;
        mUid = uid;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public long getUid() {
        return mUid;
    }
}
