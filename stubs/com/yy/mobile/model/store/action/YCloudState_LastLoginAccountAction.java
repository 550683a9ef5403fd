// Stand-in for the host's YCloudState field action (sets lastLoginAccount).
package com.yy.mobile.model.store.action;

import com.yy.mobile.bizmodel.login.Account;
import com.yy.mobile.model.Action;

public final class YCloudState_LastLoginAccountAction implements Action {
    private final Account lastLoginAccount;

    public YCloudState_LastLoginAccountAction(Account lastLoginAccount) {
        this.lastLoginAccount = lastLoginAccount;
    }

    public Account getLastLoginAccount() {
        return lastLoginAccount;
    }

    @Override
    public String toString() {
        return "YCloudState_LastLoginAccountAction{" + lastLoginAccount + '}';
    }
}
