// Stand-in for the host's IConnectivityCore (network state of the device).
package com.garvato.core.utils;

public interface IConnectivityCore {
    enum ConnectivityState {
        NetworkUnavailable,
        ConnectedViaWifi,
        ConnectedViaMobile,
        ConnectedViaOther
    }
}
