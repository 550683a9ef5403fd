// Stand-in for the host's middleware: KickoffAction records the kicked account as last logged out.
package com.yy.mobile.model.middleware;

import com.yy.mobile.bizmodel.login.Account;
import com.yy.mobile.model.Action;
import com.yy.mobile.model.Middleware;
import com.yy.mobile.model.Store;
import com.yy.mobile.model.action.KickoffAction;
import com.yy.mobile.model.store.YCloudState;
import com.yy.mobile.model.store.action.YCloudState_LastLogoutAccountAction;

/**
 * The current account stays, so the kick-off notice and the following logout can still name it.
 * A password reset also drops the password and the auto-login flag of the recorded account.
 */
public class KickoffMiddleware implements Middleware<YCloudState> {

    @Override
    public Action apply(Store<YCloudState> store, Action action) {
        if (action instanceof KickoffAction) {
            Account current = store.getState().getCurrentAccount();
            if (current == null) {
                return null;
            }
            if (((KickoffAction) action).isResetPassword()) {
                current = new Account.Builder(current).setEncryptedPassword("").setAutoLogin(false).build();
            }
            return new YCloudState_LastLogoutAccountAction(current);
        }
        return action;
    }
}
