/*
 * Turns navigation requests, given as a Uri or a string, into an INavParam and passes them to
 * handleUri or handleUriString. The entry points differ mainly in how they treat a
 * RestAPINotSupportException: some log and drop it, one passes it to the caller, one hands it to
 * an INavHandlerCallBack, and one turns it into onLost on a NavCallback. One lazily created
 * instance is shared through getInstance.
 */
package com.garvato.core.rest.handler;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.yy.mobile.ui.utils.js.exception.RestAPINotSupportException;
import com.yy.mobile.ui.utils.rest.base.INavParam;
import com.yy.mobile.ui.utils.router.rest.INavHandler;
import com.yy.mobile.ui.utils.router.rest.INavHandlerCallBack;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

public class NavRestHandler extends RestHandler implements INavHandler {
    private static final String TAG = "NavRestHandler";
    private static NavRestHandler mInstance;

    /**
     * Synchronized so that concurrent first calls still create only one instance; the private
     * constructor keeps other code from creating more.
     */
    public static synchronized NavRestHandler getInstance() {
        if (mInstance == null) {
            mInstance = new NavRestHandler();
        }
        return mInstance;
    }

    private NavRestHandler() {

    }
    @Override
    @Deprecated
    public void handleNav(Activity context, Uri uri) {
        handleNav(context, uri, null);
    }
    @Override
    @Deprecated
    public void handleNav(Activity context, Uri uri, Object others) {
        // Uri-based calls set param.uri directly, without the trimming applied to strings.
        INavParam param = new INavParam();
        param.context = context;
        param.uri = uri;
        param.custom = others;
        try {
            super.handleUri(uri, param);
        } catch (RestAPINotSupportException e) {
            MLog.error(TAG, "navdev, RestAPINotSupportException occurs, e = " + e);
        }
    }
    @Override
    @Deprecated
    public void handleNavString(Activity context, String uri) {
        handleNavString(context, uri, null);
    }
    @Override
    public void handleNavString(Activity context, String uri, Object others) {
        try {
            // Passes a null Bundle and logs an unsupported route instead of rethrowing it.
            handleNavgationString(context, uri, others,null);
        } catch (RestAPINotSupportException e) {
            MLog.error(TAG, "navdev, RestAPINotSupportException occurs, e = " + e);
        }
    }

    /**
     * Unlike the other entry points, this one lets RestAPINotSupportException reach the caller,
     * and it is the only one that fills in a Bundle.
     */
    public void handleNavgationString(Activity context, String uri, Object others,Bundle bundle) throws RestAPINotSupportException {
        if (uri != null) {
            // Trimming turns "  a/b  " into "a/b", and handleUriString receives the trimmed
            // string, not the original.
            uri = uri.trim();
        }
        INavParam param = new INavParam();
        param.context = context;
        param.custom = others;
        param.mBundle = bundle;
        // param.uri is set only for non-empty strings, so a null or empty uri leaves it unset
        // while handleUriString still gets the string.
        if (!FP.empty(uri)) {
            param.uri = Uri.parse(uri);
        }
        super.handleUriString(uri, param);
    }

    @Override
    @Deprecated
    public void handleNavString(Activity context, String uri, Object others,
            INavHandlerCallBack callBack) {
        if (uri != null) {
            uri = uri.trim();
        }
        INavParam param = new INavParam();
        param.context = context;
        param.custom = others;
        if (!FP.empty(uri)) {
            param.uri = Uri.parse(uri);
        }
        try {
            super.handleUriString(uri, param);
        } catch (RestAPINotSupportException e) {
            if (callBack != null) {
                // The callback receives the trimmed uri before the error is logged.
                callBack.onCallback(context, uri, others);
            }
            MLog.error(TAG, "navdev, RestAPINotSupportException occurs, e = " + e);
        }
    }

    @Override
    @Deprecated
    public void handleNavString(Activity context, String uri, Object others,
                                Postcard postcard, NavCallback callback) {
        if (uri != null) {
            uri = uri.trim();
        }
        INavParam param = new INavParam();
        param.context = context;
        param.custom = others;
        if (!FP.empty(uri)) {
            param.uri = Uri.parse(uri);
        }

        try {
            super.handleUriString(uri, param);
        } catch (RestAPINotSupportException e) {
            if (callback != null) {
                callback.onLost(postcard);
            }
            // Returning here skips onArrival, so each call reports at most one of onLost or
            // onArrival.
            return;
        }
        if(callback != null) {
            callback.onArrival(postcard);
        }
    }
}
