/*
 * Holds an incoming message as raw bytes: its max and min type, the whole packet and the body as
 * separate arrays. A handler can therefore read the head again or decode the body itself.
 */
package com.garvato.core.ent.event;

public final class IEntClient_onReceiveWithOutTarget_EventArgs {
    private final int mMax;
    private final int mMin;
    private final byte[] mPacket;
    private final byte[] mData;

    /**
     * Both arrays are stored as passed, without copying.
     */
    public IEntClient_onReceiveWithOutTarget_EventArgs(int max, int min, byte[] packet, byte[] data) {
        mMax = max;
        mMin = min;
        mPacket = packet;
        mData = data;
    }

    public int getMax() {
        return mMax;
    }

    public int getMin() {
        return mMin;
    }

    /** The whole packet as received, head included. */
    public byte[] getPacket() {
        return mPacket;
    }

    /** The message body. */
    public byte[] getData() {
        return mData;
    }
}
