// Stand-in for the host small-player IPv6 config.
package com.yy.mobile.sdkwrapper.player.ipv6;

public class SmallPlayerIPV6DataConfig {
    private static final SmallPlayerIPV6DataConfig INSTANCE = new SmallPlayerIPV6DataConfig();

    public static SmallPlayerIPV6DataConfig getInstance() {
        return INSTANCE;
    }

    public void init() {
    }
}
