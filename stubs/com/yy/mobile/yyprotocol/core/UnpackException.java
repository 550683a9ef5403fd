// Stand-in for the host SDK's yyprotocol decode error.
package com.yy.mobile.yyprotocol.core;

public class UnpackException extends RuntimeException {
    public UnpackException(String message, Throwable cause) {
        super(message, cause);
    }
}
