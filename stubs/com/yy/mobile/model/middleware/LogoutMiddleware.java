// Stand-in for the host's middleware: LogoutAction keeps the account as last logged out and clears it.
package com.yy.mobile.model.middleware;

import com.yy.mobile.bizmodel.login.Account;
import com.yy.mobile.model.Action;
import com.yy.mobile.model.Middleware;
import com.yy.mobile.model.Store;
import com.yy.mobile.model.action.LogoutAction;
import com.yy.mobile.model.store.YCloudState;
import com.yy.mobile.model.store.action.YCloudState_CurrentAccountAction;
import com.yy.mobile.model.store.action.YCloudState_LastLogoutAccountAction;

public class LogoutMiddleware implements Middleware<YCloudState> {

    @Override
    public Action apply(Store<YCloudState> store, Action action) {
        if (action instanceof LogoutAction) {
            Account current = store.getState().getCurrentAccount();
            if (current != null) {
                store.dispatch(new YCloudState_LastLogoutAccountAction(current));
            }
            return new YCloudState_CurrentAccountAction(null);
        }
        return action;
    }
}
