package com.garvato.core.ent;

/**
 * One attempt only: the first timeout is final.
 */
public class EntNoRetryPolicy extends DefaultEntRetryPolicy {

    public EntNoRetryPolicy() {
        this(DEFAULT_TIMEOUT_MS);
    }

    public EntNoRetryPolicy(int timeoutMs) {
        super(timeoutMs, 0, 0f);
    }
}
