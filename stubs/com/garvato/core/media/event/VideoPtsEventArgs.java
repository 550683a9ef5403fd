// Stand-in for the host media player's video-PTS event.
package com.garvato.core.media.event;

public final class VideoPtsEventArgs {

    private final long mAnchorUid;

    private final long mPts;

    public VideoPtsEventArgs(long anchorUid, long pts) {
        mAnchorUid = anchorUid;
        mPts = pts;
    }

    public long getAnchorUid() {
        return mAnchorUid;
    }

    public long getPts() {
        return mPts;
    }
}
