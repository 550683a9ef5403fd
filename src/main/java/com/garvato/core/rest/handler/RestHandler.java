/*
 * Each added rest API gets the next integer code, registered both in the UriMatcher under its
 * authority and path and, through addRunnable, with its runnable. handleUri turns a URI back into
 * a code and runs the runnable stored for it. Adding and lookup share the instance lock; the
 * runnable itself runs outside it.
 */
package com.garvato.core.rest.handler;

import android.content.UriMatcher;
import android.net.Uri;
import android.text.TextUtils;

import com.yy.mobile.ui.utils.js.exception.RestAPINotSupportException;
import com.yy.mobile.ui.utils.rest.base.INavParam;
import com.yy.mobile.ui.utils.rest.base.IParamRunnable;
import com.yy.mobile.ui.utils.rest.base.IRestApiEx;
import com.yy.mobile.ui.utils.rest.base.IRestApiList;

import java.util.List;

/**
 * Matches URIs against the added rest APIs (authority plus UriMatcher path) and runs the action of
 * the match. A URI that matches nothing raises RestAPINotSupportException.
 */
public class RestHandler extends AbsRestHandler {
    private final UriMatcher mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Codes start at 1 and only grow, so none equals UriMatcher.NO_MATCH (-1), and a repeated path
     * still takes a fresh code.
     */
    private int mNextCode = 1;

    protected RestHandler() {
    }

    @Override
    public synchronized void addMatched(IRestApiEx restApi) {
        if (restApi == null || restApi.getRunnable() == null) {
            return;
        }
        int code = mNextCode++;
        mMatcher.addURI(restApi.getAuthority(), restApi.getPath(), code);
        addRunnable(code, restApi.getRunnable());
    }

    @Override
    public void addMatchList(IRestApiList restApiList) {
        if (restApiList != null) {
            addMatchList(restApiList.getList());
        }
    }

    @Override
    public void addMatchList(List<IRestApiEx> restApiList) {
        // Null lists are ignored, and addMatched skips null or runnable-less entries one at a
        // time, so one bad entry does not stop the rest.
        if (restApiList != null) {
            for (IRestApiEx api : restApiList) {
                addMatched(api);
            }
        }
    }

    @Override
    public void handleUri(Uri uri, INavParam param) throws RestAPINotSupportException {
        IParamRunnable runnable;
        synchronized (this) {
            runnable = uri == null ? null : mRunnables.get(mMatcher.match(uri));
        }
        if (runnable == null) {
            throw new RestAPINotSupportException("no rest api for " + uri);
        }
        // Runs outside the lock, so a slow action does not hold up other lookups or additions.
        runnable.run(param);
    }

    @Override
    public void handleUriString(String uri, INavParam param) throws RestAPINotSupportException {
        if (TextUtils.isEmpty(uri)) {
            throw new RestAPINotSupportException("empty uri");
        }
        // A uri already set on param wins over the string, but the string must still be non-empty
        // or the call fails first.
        handleUri(param != null && param.uri != null ? param.uri : Uri.parse(uri), param);
    }
}
