// Stand-in for the host's LoginUtil: reads the current account and login state from YCloudStore.
package com.yy.mobile.bizmodel.login;

import com.garvato.core.CoreFactory;
import com.yy.mobile.model.store.YCloudState;
import com.yy.mobile.model.store.YCloudStore;

public final class LoginUtil {

    private LoginUtil() {
    }

    public static Account getCurrentAccount() {
        YCloudState state = YCloudStore.INSTANCE.getState();
        return state == null ? null : state.getCurrentAccount();
    }

    public static LoginStateType getLoginState() {
        YCloudState state = YCloudStore.INSTANCE.getState();
        if (state == null || state.getLoginModel() == null) {
            return LoginStateType.NotLogin;
        }
        return state.getLoginModel().getLoginState();
    }

    public static boolean isLogined() {
        return getLoginState() == LoginStateType.Logined;
    }

    public static long getUid() {
        Account account = getCurrentAccount();
        return account == null ? 0 : account.userId;
    }

    public static String getAccountName() {
        Account account = getCurrentAccount();
        return account == null ? null : account.name;
    }

    public static ThirdType getThirdPartyLoginType() {
        Account account = getCurrentAccount();
        return account == null ? ThirdType.None : account.thirdPartyType;
    }

    public static boolean isAnoymousLogined() {
        ILoginCore core = CoreFactory.getCore(ILoginCore.class);
        return core != null && core.isAnoymousLogined();
    }
}
