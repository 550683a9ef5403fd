// Stand-in for the sign-in SDK event: the signed-in session info.
package com.yy.mobile.sdkwrapper.login.event;

public final class SelfInfoEventArgs {
    public final boolean isInit;
    public final long uid;
    public final String passport;
    public final String nickName;
    public final String signature;
    public final String password;
    public final String ticket;
    public final String cookie;
    public final String ip;
    public final String port;

    public SelfInfoEventArgs(boolean isInit, long uid, String passport, String nickName, String signature, String password, String ticket, String cookie, String ip, String port) {
        this.isInit = isInit;
        this.uid = uid;
        this.passport = passport;
        this.nickName = nickName;
        this.signature = signature;
        this.password = password;
        this.ticket = ticket;
        this.cookie = cookie;
        this.ip = ip;
        this.port = port;
    }

    @Override
    public String toString() {
        return "SelfInfoEventArgs{isInit=" + isInit + ", uid=" + uid + ", passport=" + passport + ", nickName=" + nickName + ", signature=" + signature + ", ip=" + ip + ", port=" + port + '}';
    }
}
