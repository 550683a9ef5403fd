/*
 * Delivers a decoded ent message together with the EntContextV2 of the request it answers. Because
 * the context getter documents null for broadcasts, handlers must check it before use.
 */
package com.garvato.core.ent.event;

import com.garvato.core.ent.protos.IEntProtocol;
import com.garvato.core.ent.v2.EntContextV2;

public final class IEntClient_onReceive_EventArgs {
    private final IEntProtocol mProtocol;
    private final EntContextV2 mEntContext;

    public IEntClient_onReceive_EventArgs(IEntProtocol protocol, EntContextV2 entContext) {
        mProtocol = protocol;
        mEntContext = entContext;
    }

    public IEntProtocol getProtocol() {
        return mProtocol;
    }

    /** The request's context, or null for a broadcast. */
    public EntContextV2 getEntContext() {
        return mEntContext;
    }
}
