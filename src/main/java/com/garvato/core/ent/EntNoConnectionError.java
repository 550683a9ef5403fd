/*
 * A distinct EntError subtype built from a message only, so handlers can catch it separately.
 */
package com.garvato.core.ent;

public class EntNoConnectionError extends EntError {
    public EntNoConnectionError(String message) {
        super(message);
    }
}
