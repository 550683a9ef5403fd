/*
 * Holds the retry state of one request: the current timeout and the number of retries taken. Each
 * retry() call counts one more attempt and grows the timeout before it checks the count, so
 * callers read getCurrentTimeout() after retry() for the next attempt. Once the count passes
 * maxNumRetries, the given error is thrown back. Nothing resets this state.
 */
package com.garvato.core.ent;

/**
 * Resends up to maxRetries times; each attempt's timeout grows by timeout * backoff.
 */
public class DefaultEntRetryPolicy implements EntRetryPolicy {
    public static final int DEFAULT_TIMEOUT_MS = 10000;
    public static final int DEFAULT_MAX_RETRIES = 1;
    public static final float DEFAULT_BACKOFF_MULT = 1f;

    private int mCurrentTimeoutMs;
    private int mCurrentRetryCount;
    private final int mMaxNumRetries;
    private final float mBackoffMultiplier;
    /**
     * Returned by timeoutReceive(); it is false unless the four-argument constructor sets it.
     */
    private final boolean mTimeoutReceive;

    public DefaultEntRetryPolicy() {
        this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
    }

    public DefaultEntRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this(initialTimeoutMs, maxNumRetries, backoffMultiplier, false);
    }

    public DefaultEntRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier,
                                 boolean timeoutReceive) {
        mCurrentTimeoutMs = initialTimeoutMs;
        mMaxNumRetries = maxNumRetries;
        mBackoffMultiplier = backoffMultiplier;
        mTimeoutReceive = timeoutReceive;
    }

    @Override
    public int getCurrentTimeout() {
        return mCurrentTimeoutMs;
    }

    @Override
    public int getCurrentRetryCount() {
        return mCurrentRetryCount;
    }

    @Override
    public void retry(EntError error) throws EntError {
        mCurrentRetryCount++;
        // With the defaults of 10000 ms and multiplier 1, the first retry gives 20000 ms and a
        // second gives 40000 ms. Multiplier 0 leaves the timeout unchanged. The cast truncates the
        // product.
        mCurrentTimeoutMs += (int) (mCurrentTimeoutMs * mBackoffMultiplier);
        // With maxNumRetries 1, the first call passes and the second throws; with 0, the first
        // call throws.
        if (mCurrentRetryCount > mMaxNumRetries) {
            throw error;
        }
    }

    @Override
    public boolean timeoutReceive() {
        return mTimeoutReceive;
    }
}
