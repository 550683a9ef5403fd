// Stand-in for the host's rest-navigation handler interface installed into PluginRouteFactory.
package com.yy.mobile.ui.utils.router.rest;

import android.app.Activity;
import android.net.Uri;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;

public interface INavHandler {
    void handleNav(Activity context, Uri uri);

    void handleNav(Activity context, Uri uri, Object others);

    void handleNavString(Activity context, String uri);

    void handleNavString(Activity context, String uri, Object others);

    void handleNavString(Activity context, String uri, Object others, INavHandlerCallBack callBack);

    void handleNavString(Activity context, String uri, Object others, Postcard postcard, NavCallback callback);
}
