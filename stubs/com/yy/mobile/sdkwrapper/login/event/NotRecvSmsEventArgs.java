// Stand-in for the sign-in SDK event: the server did not receive the uplink SMS.
package com.yy.mobile.sdkwrapper.login.event;

public final class NotRecvSmsEventArgs {
    public NotRecvSmsEventArgs() {
    }
}
