// Stand-in for the Athena live stream IPv6 manager: keeps the user's IP stack.
package tv.athena.live.streambase.config.ipv6;

public class IPv6Manager {
    private static final IPv6Manager INSTANCE = new IPv6Manager();
    private volatile int mUserIpStack = -1;

    public static IPv6Manager getInstance() {
        return INSTANCE;
    }

    public void setLiveSetUserIpStack(int stack) {
        mUserIpStack = stack;
    }

    public int getLiveSetUserIpStack() {
        return mUserIpStack;
    }
}
