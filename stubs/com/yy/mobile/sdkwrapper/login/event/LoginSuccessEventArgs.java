// Stand-in for the sign-in SDK event: the account was accepted (SelfInfoEventArgs follows).
package com.yy.mobile.sdkwrapper.login.event;

public final class LoginSuccessEventArgs {
    public final long uid;
    public final long yyid;
    public final boolean isNewUser;

    public LoginSuccessEventArgs(long uid, long yyid, boolean isNewUser) {
        this.uid = uid;
        this.yyid = yyid;
        this.isNewUser = isNewUser;
    }

    @Override
    public String toString() {
        return "LoginSuccessEventArgs{uid=" + uid + ", yyid=" + yyid + ", isNewUser=" + isNewUser + '}';
    }
}
