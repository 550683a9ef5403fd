// Stand-in for the host's channelapi DI table: login-prompt, login-broadcast, login and navigation cores of the host.
package com.yy.android.sniper.apt.darts;

import com.yy.android.sniper.api.darts.Darts;
import com.yy.android.sniper.api.darts.DartsFactory;
import com.yy.mobile.factoryapi.ILoginBroadcastUnionCore;
import com.yy.mobile.factoryapi.ILoginPromtUnionCore;
import com.yy.mobile.factoryapi.ILoginUnionCore;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;

import java.util.HashMap;
import java.util.Map;

public final class channelapi$$$DartsFactory$$$proxy implements DartsFactory {
    private final Map<Class, Darts> mDartsMap = new HashMap<>();

    public channelapi$$$DartsFactory$$$proxy() {
        mDartsMap.put(ILoginPromtUnionCore.class, new Darts(true, () -> LoginPromtHolder.instance));
        mDartsMap.put(ILoginBroadcastUnionCore.class, new Darts(true, () -> LoginBroadcastHolder.instance));
        mDartsMap.put(ILoginUnionCore.class, new Darts(true, () -> LoginUnionHolder.instance));
        // CoreApiManager.getApi falls back to the DI tables for APIs nobody put.
        mDartsMap.put(NavigationUtilApi.class, new Darts(true, () -> NavigationHolder.instance));
    }

    @Override
    public Map<Class, Darts> getDartsMap() {
        return mDartsMap;
    }

    @Override
    public String getDartsFactoryName() {
        return "channelapi$$$DartsFactory$$$proxy";
    }

    private static class LoginPromtHolder {
        private static final LoginPromtUnionCoreStandIn instance = new LoginPromtUnionCoreStandIn();
    }

    private static class LoginBroadcastHolder {
        private static final LoginBroadcastUnionCoreStandIn instance = new LoginBroadcastUnionCoreStandIn();
    }

    private static class LoginUnionHolder {
        private static final LoginUnionCoreStandIn instance = new LoginUnionCoreStandIn();
    }

    private static class NavigationHolder {
        private static final NavigationUtilApiStandIn instance = new NavigationUtilApiStandIn();
    }
}
