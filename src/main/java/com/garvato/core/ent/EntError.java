/*
 * Checked base exception for ent failures; its four constructors mirror those of Exception.
 */
package com.garvato.core.ent;

public class EntError extends Exception {
    public EntError() {
        super();
    }

    public EntError(String message) {
        super(message);
    }

    public EntError(Throwable cause) {
        super(cause);
    }

    public EntError(String message, Throwable cause) {
        super(message, cause);
    }
}
