// Stand-in for the host's middleware: while logged in, changes of the current account also update the last login account.
package com.yy.mobile.model.middleware;

import com.yy.mobile.bizmodel.login.Account;
import com.yy.mobile.bizmodel.login.LoginStateType;
import com.yy.mobile.model.Action;
import com.yy.mobile.model.Middleware;
import com.yy.mobile.model.Store;
import com.yy.mobile.model.action.UpdateCurrentAccountAction;
import com.yy.mobile.model.store.YCloudState;
import com.yy.mobile.model.store.action.YCloudState_LastLoginAccountAction;

public class UpdateAccountMiddleware implements Middleware<YCloudState> {

    @Override
    public Action apply(Store<YCloudState> store, Action action) {
        if (action instanceof UpdateCurrentAccountAction) {
            Account account = ((UpdateCurrentAccountAction) action).getAccount();
            YCloudState state = store.getState();
            if (account != null && account.userId > 0 && state.getLoginModel() != null
                    && state.getLoginModel().getLoginState() == LoginStateType.Logined) {
                store.dispatch(new YCloudState_LastLoginAccountAction(account));
            }
        }
        return action;
    }
}
