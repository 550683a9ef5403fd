package com.garvato.core.rest.handler;

import android.net.Uri;

import com.yy.mobile.ui.utils.js.exception.RestAPINotSupportException;
import com.yy.mobile.ui.utils.rest.base.INavParam;

/**
 * Dispatches a URI to the rest API registered for it.
 */
public interface IRestHandler {
    void handleUri(Uri uri, INavParam param) throws RestAPINotSupportException;

    void handleUriString(String uri, INavParam param) throws RestAPINotSupportException;
}
