// Stand-in for the sign-in SDK event: result of a downlink SMS code request.
package com.yy.mobile.sdkwrapper.login.event;

import com.yy.mobile.bizmodel.login.NextVerify;

import java.util.List;

public final class SmsCodeDownEventArgs {
    public final List<NextVerify> verifyList;
    public final boolean isUserExist;
    public final int errCode;
    public final String errMsg;

    public SmsCodeDownEventArgs(List<NextVerify> verifyList, boolean isUserExist, int errCode, String errMsg) {
        this.verifyList = verifyList;
        this.isUserExist = isUserExist;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    @Override
    public String toString() {
        return "SmsCodeDownEventArgs{verifyList=" + verifyList + ", isUserExist=" + isUserExist + ", errCode=" + errCode + ", errMsg=" + errMsg + '}';
    }
}
