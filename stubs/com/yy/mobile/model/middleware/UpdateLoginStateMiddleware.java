// Stand-in for the host's middleware: UpdateLoginStateAction -> login model of the state.
package com.yy.mobile.model.middleware;

import com.yy.mobile.model.Action;
import com.yy.mobile.model.Middleware;
import com.yy.mobile.model.Store;
import com.yy.mobile.model.action.UpdateLoginStateAction;
import com.yy.mobile.model.store.LoginModel;
import com.yy.mobile.model.store.YCloudState;
import com.yy.mobile.model.store.action.YCloudState_LoginModelAction;

public class UpdateLoginStateMiddleware implements Middleware<YCloudState> {

    @Override
    public Action apply(Store<YCloudState> store, Action action) {
        if (action instanceof UpdateLoginStateAction) {
            return new YCloudState_LoginModelAction(new LoginModel(((UpdateLoginStateAction) action).getLoginState()));
        }
        return action;
    }
}
