// Stand-in for the host audio proxy contract.
package com.yy.mobile.proxy.ycloud;

public interface IAudioManagerProxy {
    void muteAudio();

    void unMuteAudio();

    boolean isAudioMute();
}
