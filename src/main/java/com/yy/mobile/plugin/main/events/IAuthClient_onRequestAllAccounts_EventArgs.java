/*
 * Immutable event pairing the login-history list with a CoreError, both fixed at construction.
 */
package com.yy.mobile.plugin.main.events;

import com.garvato.core.CoreError;
import com.garvato.core.auth.AccountInfo;
import java.util.List;

/**
 * The stored login history; the list is null on error.
 */
public final class IAuthClient_onRequestAllAccounts_EventArgs {

    private final List<AccountInfo> mAccounts;

    /**
     * Describes the failure when the list is null.
     */
    private final CoreError mError;

    public IAuthClient_onRequestAllAccounts_EventArgs(List<AccountInfo> accounts, CoreError error) {
        mAccounts = accounts;
        mError = error;
    }

    public List<AccountInfo> getAccounts() {
        return mAccounts;
    }

    public CoreError getError() {
        return mError;
    }
}
