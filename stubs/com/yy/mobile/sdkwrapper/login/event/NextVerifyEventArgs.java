// Stand-in for the sign-in SDK event: the server asks for a second verification step.
package com.yy.mobile.sdkwrapper.login.event;

import com.yy.mobile.bizmodel.login.NextVerify;

import java.util.List;

public final class NextVerifyEventArgs {
    public final List<NextVerify> verifyList;

    public NextVerifyEventArgs(List<NextVerify> verifyList) {
        this.verifyList = verifyList;
    }

    @Override
    public String toString() {
        return "NextVerifyEventArgs{verifyList=" + verifyList + '}';
    }
}
