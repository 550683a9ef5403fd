/*
 * Carries an ent message together with the EntError reported for it, both fixed at construction.
 * The error may be any subtype, such as EntTimeoutError or MaxRetryReachError.
 */
package com.garvato.core.ent.event;

import com.garvato.core.ent.EntError;
import com.garvato.core.ent.protos.IEntProtocol;

public final class IEntClient_onError_EventArgs {
    private final IEntProtocol mProtocol;
    private final EntError mError;

    public IEntClient_onError_EventArgs(IEntProtocol protocol, EntError error) {
        mProtocol = protocol;
        mError = error;
    }

    public IEntProtocol getProtocol() {
        return mProtocol;
    }

    public EntError getError() {
        return mError;
    }
}
