/*
 * Carries the new service-channel state, one of the four SvcConnectState values, fixed when the
 * event is built.
 */
package com.garvato.core.ent.event;

import com.garvato.core.ent.IEntClient;

public final class IEntClient_onSvcConnectChange_EventArgs {
    private final IEntClient.SvcConnectState mState;

    public IEntClient_onSvcConnectChange_EventArgs(IEntClient.SvcConnectState state) {
        mState = state;
    }

    public IEntClient.SvcConnectState getState() {
        return mState;
    }
}
