package com.garvato.core.auth;

/**
 * Storage of the sign-in records: the last-login record (preferences) and the account table.
 */
public interface IAuthDbCore {

    /**
     * False once the database lost its context; the caller then fetches the handle again.
     */
    boolean isDbContextAttached();

    void clearLastLoginAccount();

    void saveLastLoginAccount(LastLoginAccountInfo info);

    void updateLastLoginAccount(LastLoginAccountInfo info);

    /**
     * @return null when no record with a positive user id is stored
     */
    LastLoginAccountInfo getLastLoginAccount();

    void deleteAccount(AccountInfo info);

    /**
     * Answers with IAuthDbClient_onQueryAllAccounts_EventArgs, newest login first.
     */
    void queryAllAccounts();
}
