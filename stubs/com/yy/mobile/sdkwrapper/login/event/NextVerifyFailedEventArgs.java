// Stand-in for the sign-in SDK event: the second verification step failed.
package com.yy.mobile.sdkwrapper.login.event;

import com.yy.mobile.bizmodel.login.NextVerify;

import java.util.List;

public final class NextVerifyFailedEventArgs {
    public final List<NextVerify> verifyList;
    public final int errCode;
    public final String errMsg;

    public NextVerifyFailedEventArgs(List<NextVerify> verifyList, int errCode, String errMsg) {
        this.verifyList = verifyList;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    @Override
    public String toString() {
        return "NextVerifyFailedEventArgs{verifyList=" + verifyList + ", errCode=" + errCode + ", errMsg=" + errMsg + '}';
    }
}
