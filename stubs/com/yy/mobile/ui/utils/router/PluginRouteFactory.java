// Stand-in for the host's PluginRouteFactory, which holds the rest-navigation handler the host routes URIs to.
package com.yy.mobile.ui.utils.router;

import com.yy.mobile.ui.utils.router.rest.INavHandler;

public final class PluginRouteFactory {
    public static final PluginRouteFactory INSTANCE = new PluginRouteFactory();

    private volatile INavHandler mNavHandler;

    private PluginRouteFactory() {
    }

    public void setNavHandler(INavHandler handler) {
        mNavHandler = handler;
    }

    public INavHandler getNavHandler() {
        return mNavHandler;
    }
}
