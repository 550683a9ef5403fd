// Stand-in for the host's YYState field action (sets thirdPartyLoginType).
package com.yy.mobile.baseapi.model.store.action;

import com.yy.mobile.bizmodel.login.ThirdType;
import com.yy.mobile.model.Action;

public final class YYState_ThirdPartyLoginTypeAction implements Action {
    private final ThirdType thirdPartyLoginType;

    public YYState_ThirdPartyLoginTypeAction(ThirdType thirdPartyLoginType) {
        this.thirdPartyLoginType = thirdPartyLoginType;
    }

    public ThirdType getThirdPartyLoginType() {
        return thirdPartyLoginType;
    }

    @Override
    public String toString() {
        return "YYState_ThirdPartyLoginTypeAction{" + thirdPartyLoginType + '}';
    }
}
