// Stand-in for the host's middleware: on the change to Logined the current account becomes the last login account.
package com.yy.mobile.model.middleware;

import com.yy.mobile.bizmodel.login.Account;
import com.yy.mobile.bizmodel.login.LoginStateType;
import com.yy.mobile.model.Action;
import com.yy.mobile.model.Middleware;
import com.yy.mobile.model.Store;
import com.yy.mobile.model.action.UpdateLoginStateAction;
import com.yy.mobile.model.store.YCloudState;
import com.yy.mobile.model.store.action.YCloudState_LastLoginAccountAction;

public class LoginMiddleware implements Middleware<YCloudState> {

    @Override
    public Action apply(Store<YCloudState> store, Action action) {
        if (action instanceof UpdateLoginStateAction
                && ((UpdateLoginStateAction) action).getLoginState() == LoginStateType.Logined) {
            Account current = store.getState().getCurrentAccount();
            if (current != null && current.userId > 0) {
                store.dispatch(new YCloudState_LastLoginAccountAction(current));
            }
        }
        return action;
    }
}
