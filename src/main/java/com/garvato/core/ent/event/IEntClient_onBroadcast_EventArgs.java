/*
 * Immutable payload for a broadcast: its max and min type and the body bytes. The array is stored
 * as passed, so changes made through getData() are seen by every holder.
 */
package com.garvato.core.ent.event;

public final class IEntClient_onBroadcast_EventArgs {
    private final int mMax;
    private final int mMin;
    private final byte[] mData;

    public IEntClient_onBroadcast_EventArgs(int max, int min, byte[] data) {
        mMax = max;
        mMin = min;
        mData = data;
    }

    public int getMax() {
        return mMax;
    }

    public int getMin() {
        return mMin;
    }

    /** The message body, without the head. */
    public byte[] getData() {
        return mData;
    }
}
