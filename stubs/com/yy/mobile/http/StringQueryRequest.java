// Stand-in for the host HTTP library's GET request with a string response.
package com.yy.mobile.http;

public class StringQueryRequest extends Request<String> {
    public StringQueryRequest(Cache cache, String url, ResponseListener<String> successListener,
                              ResponseErrorListener errorListener) {
        this(cache, url, null, successListener, errorListener);
    }

    public StringQueryRequest(Cache cache, String url, RequestParam params,
                              ResponseListener<String> successListener, ResponseErrorListener errorListener) {
        super("GET", cache, url, params, successListener, errorListener);
    }

    @Override
    public String parseResponse(ResponseData data) {
        return data.bodyAsString();
    }
}
