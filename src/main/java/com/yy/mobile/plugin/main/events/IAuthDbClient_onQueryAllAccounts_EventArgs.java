/*
 * Pairs the stored accounts with an error in final fields. The constructor keeps the list
 * reference as passed, without copying, so a reader shares that list with whoever built the event.
 */
package com.yy.mobile.plugin.main.events;

import com.garvato.core.CoreError;
import com.garvato.core.auth.AccountInfo;
import java.util.List;

/**
 * <p> 查询全部登录帐号（数据库）的返回; the list is null on error.
 */
public final class IAuthDbClient_onQueryAllAccounts_EventArgs {

    private final List<AccountInfo> mAccounts;

    private final CoreError mError;

    public IAuthDbClient_onQueryAllAccounts_EventArgs(List<AccountInfo> accounts, CoreError error) {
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
