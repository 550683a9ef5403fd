/*
 * Carries the anchor uid, the success flag and a string map of extra details in final fields; the
 * three-argument constructor keeps the caller's map reference, null included.
 */
package com.yy.mobile.plugin.main.events;

import java.util.Collections;
import java.util.Map;

/**
 * Result of an unfollow request; extendInfo is empty unless the server sent one.
 */
public final class ISubscribeClient_onUnSubscribeResult_EventArgs {

    private final long mAnchorUid;

    private final boolean mSuccess;

    private final Map<String, String> mExtendInfo;

    public ISubscribeClient_onUnSubscribeResult_EventArgs(long anchorUid, boolean isSuccess, Map<String, String> extendInfo) {
        mAnchorUid = anchorUid;
        mSuccess = isSuccess;
        mExtendInfo = extendInfo;
    }

    public ISubscribeClient_onUnSubscribeResult_EventArgs(long anchorUid, boolean isSuccess) {
        mAnchorUid = anchorUid;
        mSuccess = isSuccess;
        // The shared empty map from Collections is immutable, so a reader that tries to put into
        // it gets UnsupportedOperationException.
        mExtendInfo = Collections.emptyMap();
    }

    public long getAnchorUid() {
        return mAnchorUid;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public Map<String, String> getExtendInfo() {
        return mExtendInfo;
    }
}
