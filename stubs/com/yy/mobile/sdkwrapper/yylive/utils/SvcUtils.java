// Stand-in for the host SDK wrapper's service-channel helpers (yylive.utils.SvcUtils).
package com.yy.mobile.sdkwrapper.yylive.utils;

import com.yy.mobile.sdkwrapper.servicespi.ServiceProtocol;

public class SvcUtils {

    public static void subscribe(int[] appIds) {
        ServiceProtocol.Factory.get().subscribe(appIds);
    }

    public static void cancelSubscribe(int[] appIds) {
        ServiceProtocol.Factory.get().cancelSubscribe(appIds);
    }

    /** Returns ServiceProtocol.SEND_OK when the packet went to the channel. */
    public static int sendData(byte[] data, int appId, long sid, long ssid, byte[] unused, int flag,
                               byte[] businessUri) {
        return ServiceProtocol.Factory.get().send(new ServiceProtocol.SentPacket(appId, data));
    }
}
