/*
 * Bundles a uid, one list of SubscribeInfo entries and the isEnd flag in final fields. The
 * constructor stores the list reference without copying, so a reader gets the same list object the
 * sender built.
 */
package com.yy.mobile.plugin.main.events;

import com.garvato.core.subscribe.SubscribeInfo;
import java.util.List;

/**
 * One page of the anchors uid follows.
 */
public final class ISubscribeClient_onGetSubscribeList_EventArgs {

    private final long mUid;

    private final List<SubscribeInfo> mSubscribeList;

    private final boolean mEnd;

    public ISubscribeClient_onGetSubscribeList_EventArgs(long uid, List<SubscribeInfo> subscribeList, boolean isEnd) {
        mUid = uid;
        mSubscribeList = subscribeList;
        mEnd = isEnd;
    }

    public long getUid() {
        return mUid;
    }

    public List<SubscribeInfo> getSubscribeList() {
        return mSubscribeList;
    }

    public boolean isEnd() {
        return mEnd;
    }
}
