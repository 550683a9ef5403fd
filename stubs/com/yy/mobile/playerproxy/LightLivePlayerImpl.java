// Stand-in for the host light live-player implementation.
package com.yy.mobile.playerproxy;

public class LightLivePlayerImpl {
    public LightLivePlayerImpl() {
    }
}
