// Stand-in for the host's YCloudState field action (sets currentAccount).
package com.yy.mobile.model.store.action;

import com.yy.mobile.bizmodel.login.Account;
import com.yy.mobile.model.Action;

public final class YCloudState_CurrentAccountAction implements Action {
    private final Account currentAccount;

    public YCloudState_CurrentAccountAction(Account currentAccount) {
        this.currentAccount = currentAccount;
    }

    public Account getCurrentAccount() {
        return currentAccount;
    }

    @Override
    public String toString() {
        return "YCloudState_CurrentAccountAction{" + currentAccount + '}';
    }
}
