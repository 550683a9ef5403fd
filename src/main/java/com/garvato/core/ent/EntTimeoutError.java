/*
 * A distinct EntError subtype built from a message only, so handlers can catch it separately.
 */
package com.garvato.core.ent;

public class EntTimeoutError extends EntError {
    public EntTimeoutError(String message) {
        super(message);
    }
}
