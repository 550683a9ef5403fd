// Stand-in for the host's YCloud store state (current account, last accounts, login model).
package com.yy.mobile.model.store;

import com.yy.mobile.bizmodel.login.Account;

/**
 * Immutable; the store replaces it on every change.
 */
public final class YCloudState {
    private final Account currentAccount;
    private final Account lastLoginAccount;
    private final Account lastLogoutAccount;
    private final LoginModel loginModel;

    public YCloudState(Account currentAccount, Account lastLoginAccount, Account lastLogoutAccount, LoginModel loginModel) {
        this.currentAccount = currentAccount;
        this.lastLoginAccount = lastLoginAccount;
        this.lastLogoutAccount = lastLogoutAccount;
        this.loginModel = loginModel;
    }

    public Account getCurrentAccount() {
        return currentAccount;
    }

    public Account getLastLoginAccount() {
        return lastLoginAccount;
    }

    public Account getLastLogoutAccount() {
        return lastLogoutAccount;
    }

    /** Null until the first login state is set. */
    public LoginModel getLoginModel() {
        return loginModel;
    }

    @Override
    public String toString() {
        return "YCloudState{currentAccount=" + currentAccount + ", loginModel=" + loginModel
                + ", lastLoginUid=" + (lastLoginAccount == null ? 0 : lastLoginAccount.userId)
                + ", lastLogoutUid=" + (lastLogoutAccount == null ? 0 : lastLogoutAccount.userId) + '}';
    }
}
