// Stand-in for the host media SDK's play-delay event (posted on the "Live" RxBus).
package com.yy.mobile.sdkwrapper.yylive.media.event;

public final class VideoPlayDelayInfoEventArgs {
    private final long mUid;
    private final long mPlayDelay;

    public VideoPlayDelayInfoEventArgs(long uid, long playDelay) {
        mUid = uid;
        mPlayDelay = playDelay;
    }

    public long getUid() {
        return mUid;
    }

    public long getPlayDelay() {
        return mPlayDelay;
    }
}
