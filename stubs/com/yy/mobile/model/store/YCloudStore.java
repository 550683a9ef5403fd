// Stand-in for the host's YCloudStore (a synchronous store of the sign-in state).
package com.yy.mobile.model.store;

import com.yy.mobile.model.Action;
import com.yy.mobile.model.StateChangedEventArgs;
import com.yy.mobile.model.Store;
import com.yy.mobile.model.store.action.YCloudState_CurrentAccountAction;
import com.yy.mobile.model.store.action.YCloudState_LastLoginAccountAction;
import com.yy.mobile.model.store.action.YCloudState_LastLogoutAccountAction;
import com.yy.mobile.model.store.action.YCloudState_LoginModelAction;

import io.reactivex.Observable;

/**
 * The reducer applies only the YCloudState_* actions; the middlewares given to init translate the
 * business actions (com.yy.mobile.model.action) into them.
 */
public final class YCloudStore extends Store<YCloudState> {

    public static final YCloudStore INSTANCE = new YCloudStore();

    /** Every state change, with the action that made it. */
    public static final Observable<StateChangedEventArgs<YCloudState>> observable = INSTANCE.getObservable();

    private YCloudStore() {
        super(new YCloudState(null, null, null, null));
    }

    @Override
    protected YCloudState reduce(YCloudState s, Action action) {
        if (action instanceof YCloudState_CurrentAccountAction) {
            return new YCloudState(((YCloudState_CurrentAccountAction) action).getCurrentAccount(),
                    s.getLastLoginAccount(), s.getLastLogoutAccount(), s.getLoginModel());
        }
        if (action instanceof YCloudState_LastLoginAccountAction) {
            return new YCloudState(s.getCurrentAccount(), ((YCloudState_LastLoginAccountAction) action).getLastLoginAccount(),
                    s.getLastLogoutAccount(), s.getLoginModel());
        }
        if (action instanceof YCloudState_LastLogoutAccountAction) {
            return new YCloudState(s.getCurrentAccount(), s.getLastLoginAccount(),
                    ((YCloudState_LastLogoutAccountAction) action).getLastLogoutAccount(), s.getLoginModel());
        }
        if (action instanceof YCloudState_LoginModelAction) {
            return new YCloudState(s.getCurrentAccount(), s.getLastLoginAccount(), s.getLastLogoutAccount(),
                    ((YCloudState_LoginModelAction) action).getLoginModel());
        }
        return s;
    }
}
