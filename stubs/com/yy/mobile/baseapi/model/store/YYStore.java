// Stand-in for the host's YYStore (a synchronous store mirroring the login state for other modules).
package com.yy.mobile.baseapi.model.store;

import com.yy.mobile.baseapi.model.store.action.YYState_AnoymousLoginUidAction;
import com.yy.mobile.baseapi.model.store.action.YYState_IsAnoymousLoginedAction;
import com.yy.mobile.baseapi.model.store.action.YYState_LastLoginUidAction;
import com.yy.mobile.baseapi.model.store.action.YYState_LoginStateAction;
import com.yy.mobile.baseapi.model.store.action.YYState_LoginedAction;
import com.yy.mobile.baseapi.model.store.action.YYState_ThirdPartyLoginTypeAction;
import com.yy.mobile.baseapi.model.store.action.YYState_UidAction;
import com.yy.mobile.bizmodel.login.LoginStateType;
import com.yy.mobile.bizmodel.login.ThirdType;
import com.yy.mobile.model.Action;
import com.yy.mobile.model.Store;

/**
 * Static API (Kotlin calls YYStore.dispatch, Java YYStore.INSTANCE.dispatch). Actions it has no
 * field for (e.g. the IM logout) leave the state as it is.
 */
public final class YYStore {

    public static final YYStore INSTANCE = new YYStore();

    private static final Store<YYState> STORE = new Store<YYState>(new YYState(0, false, 0, ThirdType.None, false, 0,
            LoginStateType.NotLogin, new YYState.ChannelData(0, 0))) {
        @Override
        protected YYState reduce(YYState s, Action a) {
            if (a instanceof YYState_UidAction) {
                return new YYState(((YYState_UidAction) a).getUid(), s.logined, s.lastLoginUid, s.thirdPartyLoginType,
                        s.anoymousLogined, s.anoymousLoginUid, s.loginState, s.channelData);
            }
            if (a instanceof YYState_LoginedAction) {
                return new YYState(s.uid, ((YYState_LoginedAction) a).isLogined(), s.lastLoginUid, s.thirdPartyLoginType,
                        s.anoymousLogined, s.anoymousLoginUid, s.loginState, s.channelData);
            }
            if (a instanceof YYState_LastLoginUidAction) {
                return new YYState(s.uid, s.logined, ((YYState_LastLoginUidAction) a).getLastLoginUid(), s.thirdPartyLoginType,
                        s.anoymousLogined, s.anoymousLoginUid, s.loginState, s.channelData);
            }
            if (a instanceof YYState_ThirdPartyLoginTypeAction) {
                return new YYState(s.uid, s.logined, s.lastLoginUid, ((YYState_ThirdPartyLoginTypeAction) a).getThirdPartyLoginType(),
                        s.anoymousLogined, s.anoymousLoginUid, s.loginState, s.channelData);
            }
            if (a instanceof YYState_IsAnoymousLoginedAction) {
                return new YYState(s.uid, s.logined, s.lastLoginUid, s.thirdPartyLoginType,
                        ((YYState_IsAnoymousLoginedAction) a).isAnoymousLogined(), s.anoymousLoginUid, s.loginState, s.channelData);
            }
            if (a instanceof YYState_AnoymousLoginUidAction) {
                return new YYState(s.uid, s.logined, s.lastLoginUid, s.thirdPartyLoginType, s.anoymousLogined,
                        ((YYState_AnoymousLoginUidAction) a).getAnoymousLoginUid(), s.loginState, s.channelData);
            }
            if (a instanceof YYState_LoginStateAction) {
                return new YYState(s.uid, s.logined, s.lastLoginUid, s.thirdPartyLoginType, s.anoymousLogined,
                        s.anoymousLoginUid, ((YYState_LoginStateAction) a).getLoginState(), s.channelData);
            }
            return s;
        }
    };

    private YYStore() {
    }

    public static YYState getState() {
        return STORE.getState();
    }

    public static void dispatch(Action action) {
        STORE.dispatch(action);
    }
}
