// Stand-in for the host's MobileServers: the service-channel apps the plug-in talks to.
package com.garvato.core;

import com.garvato.core.ent.v2.ServiceApp;

public final class MobileServers {
    public static final String MOBILE_SRV = "MOBILE_SRV";
    public static final int MOBILE_SRV_APPID = 15013;
    public static final int MOBILE_SRV_DEV_APPID = 60035;

    public static ServiceApp sMobileSrv = new ServiceApp(MOBILE_SRV, MOBILE_SRV_APPID);

    private MobileServers() {
    }

    /** Debug builds outside the product environment use the dev app id of the mobile service. */
    public static synchronized void initDevTypeAppid() {
        int appId = BaseEnv.instance().shouldUseTestEnv() ? MOBILE_SRV_DEV_APPID : MOBILE_SRV_APPID;
        if (sMobileSrv.getAppId() != appId) {
            sMobileSrv = new ServiceApp(MOBILE_SRV, appId);
        }
    }
}
