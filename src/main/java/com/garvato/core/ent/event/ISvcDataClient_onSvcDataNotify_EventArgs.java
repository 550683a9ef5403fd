/*
 * Pairs a service type number with raw data bytes for a service data notification; both are fixed
 * at construction.
 */
package com.garvato.core.ent.event;

public final class ISvcDataClient_onSvcDataNotify_EventArgs {
    private final int mSvcType;
    private final byte[] mData;

    public ISvcDataClient_onSvcDataNotify_EventArgs(int svcType, byte[] data) {
        mSvcType = svcType;
        mData = data;
    }

    public int getSvcType() {
        return mSvcType;
    }

    public byte[] getData() {
        return mData;
    }
}
