// Stand-in for the host HTTP library's request base: URL, listeners, cache policy, body.
package com.yy.mobile.http;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public abstract class Request<T> {
    protected final String mMethod;
    protected final String mBaseUrl;
    protected RequestParam mParams;
    protected Cache mCache;
    protected boolean mShouldCache;
    private CacheController mCacheController;
    private ResponseListener<T> mSuccessListener;
    private ResponseErrorListener mErrorListener;
    private ProgressListener mProgressListener;

    protected Request(String method, Cache cache, String url, RequestParam params,
                      ResponseListener<T> successListener, ResponseErrorListener errorListener) {
        mMethod = method;
        mCache = cache;
        mBaseUrl = url;
        mParams = params;
        mSuccessListener = successListener;
        mErrorListener = errorListener;
        if (params != null) {
            mCacheController = params.getCacheController();
        }
    }

    public String getMethod() {
        return mMethod;
    }

    /** The URL as sent; GET requests carry their parameters in the query string. */
    public String getUrl() {
        if (mBaseUrl == null || !"GET".equals(mMethod) || mParams == null || mParams.getUrlParams().isEmpty()) {
            return mBaseUrl;
        }
        return mBaseUrl + (mBaseUrl.contains("?") ? "&" : "?") + encode(mParams.getUrlParams());
    }

    public ResponseListener<T> getSuccessListener() {
        return mSuccessListener;
    }

    public void setSuccessListener(ResponseListener<T> listener) {
        mSuccessListener = listener;
    }

    public ResponseErrorListener getErrorListener() {
        return mErrorListener;
    }

    public void setErrorListener(ResponseErrorListener listener) {
        mErrorListener = listener;
    }

    public ProgressListener getProgressListener() {
        return mProgressListener;
    }

    public void setProgressListener(ProgressListener listener) {
        mProgressListener = listener;
    }

    public CacheController getCacheController() {
        return mCacheController;
    }

    public void setCacheController(CacheController controller) {
        mCacheController = controller;
    }

    public Cache getCache() {
        return mCache;
    }

    public boolean shouldCache() {
        return mShouldCache || mCacheController != null;
    }

    public void setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
    }

    /** Content-Type of the body, or null for a request without one. */
    public String getBodyContentType() {
        return null;
    }

    /** Size of the body in bytes, -1 for a request without one. */
    public long getBodyLength() {
        return -1;
    }

    /** Writes the body; the default request has none. */
    public void writeBody(OutputStream out, BodyProgress progress) throws IOException {
    }

    public abstract T parseResponse(ResponseData data);

    public interface BodyProgress {
        void onWritten(long written, long total);
    }

    static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + mMethod + " " + mBaseUrl + "}";
    }
}
