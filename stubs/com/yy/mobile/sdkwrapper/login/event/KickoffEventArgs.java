// Stand-in for the sign-in SDK event: the server ended the session (resCode is the reason).
package com.yy.mobile.sdkwrapper.login.event;

public final class KickoffEventArgs {
    public final int resCode;
    public final String resMsg;

    public KickoffEventArgs(int resCode, String resMsg) {
        this.resCode = resCode;
        this.resMsg = resMsg;
    }

    @Override
    public String toString() {
        return "KickoffEventArgs{resCode=" + resCode + ", resMsg=" + resMsg + '}';
    }
}
