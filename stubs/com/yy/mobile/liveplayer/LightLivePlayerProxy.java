// Stand-in for the host light live-player proxy (no player in this build; the implementation class is not used).
package com.yy.mobile.liveplayer;

public class LightLivePlayerProxy {
    public static void delegate(Class<?> implClass) {
    }
}
