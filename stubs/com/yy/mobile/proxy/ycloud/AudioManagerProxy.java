// Stand-in for the host audio proxy: forwards to the injected implementation.
package com.yy.mobile.proxy.ycloud;

public class AudioManagerProxy {
    private static final AudioManagerProxy INSTANCE = new AudioManagerProxy();
    private volatile IAudioManagerProxy mProxy;

    public static AudioManagerProxy getInstance() {
        return INSTANCE;
    }

    public void injectProxy(IAudioManagerProxy proxy) {
        mProxy = proxy;
    }

    public void muteAudio() {
        if (mProxy != null) {
            mProxy.muteAudio();
        }
    }

    public void unMuteAudio() {
        if (mProxy != null) {
            mProxy.unMuteAudio();
        }
    }

    public boolean isAudioMute() {
        return mProxy != null && mProxy.isAudioMute();
    }
}
