/*
 * Keeps the local path, the url map and a RequestError in final fields. The map is stored by
 * reference, and nothing here enforces that exactly one of map and error is set, so readers should
 * check both.
 */
package com.yy.mobile.plugin.main.events;

import com.yy.mobile.http.RequestError;
import java.util.Map;

/**
 * Result of an avatar upload: size-to-url map on success, error on failure.
 */
public final class IUserClient_onUploadPortrait_EventArgs {

    private final String mPath;

    private final Map<String, String> mUrls;

    private final RequestError mError;

    public IUserClient_onUploadPortrait_EventArgs(String path, Map<String, String> urls, RequestError error) {
        mPath = path;
        mUrls = urls;
        mError = error;
    }

    public String getPath() {
        return mPath;
    }

    public Map<String, String> getUrls() {
        return mUrls;
    }

    public RequestError getError() {
        return mError;
    }
}
