// Stand-in for the host flow-management audio track config.
package com.yy.mobile.sdkwrapper.flowmanagement.internal.audio;

public class AudioTrackConfig {
    private static final AudioTrackConfig INSTANCE = new AudioTrackConfig();

    public static AudioTrackConfig getInstance() {
        return INSTANCE;
    }

    public void loadConfig() {
    }
}
