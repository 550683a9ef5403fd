// Stand-in for the sign-in SDK event: the stored credit was refused.
package com.yy.mobile.sdkwrapper.login.event;

public final class CreditInvalidEventArgs {
    public final int errCode;
    public final String errMsg;

    public CreditInvalidEventArgs(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    @Override
    public String toString() {
        return "CreditInvalidEventArgs{errCode=" + errCode + ", errMsg=" + errMsg + '}';
    }
}
