// Stand-in for the host's rest-navigation error (com.yy.mobile.ui.utils.js.exception.RestAPINotSupportException).
package com.yy.mobile.ui.utils.js.exception;

/**
 * Thrown when no registered rest API matches a navigation URI. Unchecked, so handlers may declare
 * it or not.
 */
public class RestAPINotSupportException extends RuntimeException {

    public RestAPINotSupportException() {
        super();
    }

    public RestAPINotSupportException(String message) {
        super(message);
    }
}
