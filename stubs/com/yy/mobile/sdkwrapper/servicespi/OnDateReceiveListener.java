// Stand-in for the host SDK wrapper's service-channel listener.
package com.yy.mobile.sdkwrapper.servicespi;

public interface OnDateReceiveListener {
    /** A packet for service type svcType; called on the service handler thread. */
    void onDateReceive(int svcType, byte[] data);

    /** The channel state changed (one of ServiceProtocol.SVC_STATE_*). */
    void onChannelState(int state);

    /** The access point the channel is connected to. */
    void onServiceApIp(String ip);
}
