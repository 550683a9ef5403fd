package com.garvato.core.ent;

/**
 * How long to wait for a reply and how often to resend after a timeout.
 */
public interface EntRetryPolicy {
    /** Reply timeout in ms for the current attempt. */
    int getCurrentTimeout();

    int getCurrentRetryCount();

    /** Prepares the next attempt, or throws error when no attempt is left. */
    void retry(EntError error) throws EntError;

    /** Whether a reply that comes after the timeout is still delivered to the legacy cores. */
    boolean timeoutReceive();
}
