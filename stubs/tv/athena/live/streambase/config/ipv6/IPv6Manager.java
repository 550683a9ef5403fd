// Stand-in for the Athena live stream IPv6 manager.
package tv.athena.live.streambase.config.ipv6;

import com.yy.mobile.util.log.MLog;

public class IPv6Manager {
    private static final IPv6Manager INSTANCE = new IPv6Manager();

    public static IPv6Manager getInstance() {
        return INSTANCE;
    }

    public void setLiveSetUserIpStack(int stack) {
        MLog.info("IPv6Manager", "setLiveSetUserIpStack %d", stack);
    }
}
