// Stand-in for the host flow-management live audio switch.
package com.yy.mobile.sdkwrapper.flowmanagement.api.audio;

public class AudioManager {
    private static final AudioManager INSTANCE = new AudioManager();
    private volatile boolean mMute;

    public static AudioManager getInstance() {
        return INSTANCE;
    }

    public void closeAudio() {
        mMute = true;
    }

    public void openAudio() {
        mMute = false;
    }

    public boolean isAudioMute() {
        return mMute;
    }
}
