package com.garvato.core.ent;

import com.garvato.core.ent.protos.IEntProtocol;

/**
 * The channel stayed not ready for every resend of this request.
 */
public class MaxRetryReachError extends EntError {
    private final IEntProtocol mProtocol;

    public MaxRetryReachError(String message, Throwable cause, IEntProtocol protocol) {
        super(message, cause);
        mProtocol = protocol;
    }

    public IEntProtocol getProtocol() {
        return mProtocol;
    }
}
