// Stand-in for the host's fallback called when no rest API handles a navigation URI.
package com.yy.mobile.ui.utils.router.rest;

import android.app.Activity;

public interface INavHandlerCallBack {
    void onCallback(Activity context, String uri, Object others);
}
