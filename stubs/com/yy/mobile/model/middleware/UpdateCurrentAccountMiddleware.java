// Stand-in for the host's middleware: UpdateCurrentAccountAction -> current account of the state.
package com.yy.mobile.model.middleware;

import com.yy.mobile.model.Action;
import com.yy.mobile.model.Middleware;
import com.yy.mobile.model.Store;
import com.yy.mobile.model.action.UpdateCurrentAccountAction;
import com.yy.mobile.model.store.YCloudState;
import com.yy.mobile.model.store.action.YCloudState_CurrentAccountAction;

public class UpdateCurrentAccountMiddleware implements Middleware<YCloudState> {

    @Override
    public Action apply(Store<YCloudState> store, Action action) {
        if (action instanceof UpdateCurrentAccountAction) {
            return new YCloudState_CurrentAccountAction(((UpdateCurrentAccountAction) action).getAccount());
        }
        return action;
    }
}
