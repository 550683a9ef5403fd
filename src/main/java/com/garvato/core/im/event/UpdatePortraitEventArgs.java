package com.garvato.core.im.event;

import java.util.Map;

/**
 * The avatar of uid was uploaded; urls maps sizes ("60*60", "100*100", ...) to their urls.
 */
public final class UpdatePortraitEventArgs {

    private final long mUid;

    private final Map<String, String> mUrls;

    public UpdatePortraitEventArgs(long uid, Map<String, String> urls) {
        mUid = uid;
        mUrls = urls;
    }

    public long getUid() {
        return mUid;
    }

    public Map<String, String> getUrls() {
        return mUrls;
    }
}
