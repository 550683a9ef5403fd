/*
 * Exposes the registration of navigation rules as an INavRestCore service backed by the shared
 * NavRestHandler.
 */
package com.garvato.core.rest;

import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.mobile.ui.utils.rest.base.INavRestCore;
import com.yy.mobile.ui.utils.rest.base.IRestApiEx;
import com.yy.mobile.ui.utils.router.PluginRouteFactory;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.rest.handler.NavRestHandler;

import java.util.List;

@DartsRegister(dependent = INavRestCore.class)
public class INavRestCoreImpl extends AbstractBaseCore implements INavRestCore {
    private static final String TAG = "INavRestCoreImpl";
    private final Object object = new Object();

    public INavRestCoreImpl() {
        // Construction installs the NavRestHandler singleton as the navigation handler of
        // PluginRouteFactory, so building this core wires up routing.
        PluginRouteFactory.INSTANCE.setNavHandler(NavRestHandler.getInstance());
    }

    @Override
    public void addMatched(final IRestApiEx iRestApiEx) {
        // Both add methods delegate directly to the same singleton, so rules added here reach the
        // handler installed above.
        NavRestHandler.getInstance().addMatched(iRestApiEx);
    }

    @Override
    public void addMatchList(List<IRestApiEx> list) {
        NavRestHandler.getInstance().addMatchList(list);
    }
}
