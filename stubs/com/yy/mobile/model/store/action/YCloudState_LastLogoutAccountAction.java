// Stand-in for the host's YCloudState field action (sets lastLogoutAccount).
package com.yy.mobile.model.store.action;

import com.yy.mobile.bizmodel.login.Account;
import com.yy.mobile.model.Action;

public final class YCloudState_LastLogoutAccountAction implements Action {
    private final Account lastLogoutAccount;

    public YCloudState_LastLogoutAccountAction(Account lastLogoutAccount) {
        this.lastLogoutAccount = lastLogoutAccount;
    }

    public Account getLastLogoutAccount() {
        return lastLogoutAccount;
    }

    @Override
    public String toString() {
        return "YCloudState_LastLogoutAccountAction{" + lastLogoutAccount + '}';
    }
}
