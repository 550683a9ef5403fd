// Stand-in for the host HTTP library's request error.
package com.yy.mobile.http;

import java.util.HashMap;
import java.util.Map;

public class RequestError extends Exception {
    public ResponseData responseData;
    public Map<String, Object> extendMsg = new HashMap<>();

    public RequestError(String message, Throwable cause) {
        super(message, cause);
    }

    public RequestError(ResponseData responseData) {
        super("HTTP " + (responseData == null ? "?" : responseData.statusCode));
        this.responseData = responseData;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + getMessage()
                + (responseData != null ? ", " + responseData : "") + "}";
    }
}
