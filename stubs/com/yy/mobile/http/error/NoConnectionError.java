// Stand-in for the host HTTP library's no-connection error.
package com.yy.mobile.http.error;

import com.yy.mobile.http.RequestError;

public class NoConnectionError extends RequestError {
    public NoConnectionError(String message, Throwable cause) {
        super(message, cause);
    }
}
