/*
 * Keeps the anchor uid, the success flag and the EntContextV2 object in final fields. The context
 * is stored by reference, so a listener sees the same object the constructor was given rather than
 * a copy.
 */
package com.yy.mobile.plugin.main.events;

import com.garvato.core.ent.v2.EntContextV2;

/**
 * Result of a follow request, with the context it was sent with.
 */
public final class ISubscribeClient_onSubscribeResultWithContext_EventArgs {

    private final long mAnchorUid;

    private final boolean mSuccess;

    private final EntContextV2 mContext;

    public ISubscribeClient_onSubscribeResultWithContext_EventArgs(long anchorUid, boolean isSuccess, EntContextV2 context) {
        mAnchorUid = anchorUid;
        mSuccess = isSuccess;
        mContext = context;
    }

    public long getAnchorUid() {
        return mAnchorUid;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public EntContextV2 getContext() {
        return mContext;
    }
}
