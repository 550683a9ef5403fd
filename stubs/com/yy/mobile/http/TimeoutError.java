// Stand-in for the host HTTP library's timeout error.
package com.yy.mobile.http;

public class TimeoutError extends RequestError {
    public TimeoutError(String message, Throwable cause) {
        super(message, cause);
    }
}
