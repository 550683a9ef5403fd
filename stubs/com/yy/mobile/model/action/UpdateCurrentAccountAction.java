// Stand-in for the host's business action "replace the current account" (null clears it).
package com.yy.mobile.model.action;

import com.yy.mobile.bizmodel.login.Account;
import com.yy.mobile.model.Action;

public final class UpdateCurrentAccountAction implements Action {
    private final Account account;

    public UpdateCurrentAccountAction(Account account) {
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }

    @Override
    public String toString() {
        return "UpdateCurrentAccountAction{" + account + '}';
    }
}
