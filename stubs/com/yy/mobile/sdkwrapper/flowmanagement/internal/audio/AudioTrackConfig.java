// Stand-in for the host flow-management audio track config.
package com.yy.mobile.sdkwrapper.flowmanagement.internal.audio;

public class AudioTrackConfig {
    private static final AudioTrackConfig INSTANCE = new AudioTrackConfig();
    private volatile boolean mLoaded;

    public static AudioTrackConfig getInstance() {
        return INSTANCE;
    }

    public void loadConfig() {
        mLoaded = true;
    }

    public boolean isLoaded() {
        return mLoaded;
    }
}
