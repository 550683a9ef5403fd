// Stand-in for the host SDK's yyprotocol decoder (reads what Pack writes).
package com.yy.mobile.yyprotocol.core;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class Unpack {
    private final ByteBuffer buffer;

    public Unpack(byte[] bytes) {
        this(bytes, 0, bytes == null ? 0 : bytes.length);
    }

    public Unpack(byte[] bytes, int offset, int length) {
        buffer = ByteBuffer.wrap(bytes == null ? new byte[0] : bytes, offset, length).slice()
                .order(ByteOrder.LITTLE_ENDIAN);
    }

    private ByteBuffer need(int n, String what) {
        if (n < 0 || buffer.remaining() < n) {
            throw new UnpackException("Unpack " + what + ": need " + n + " bytes, have " + buffer.remaining(),
                    new BufferUnderflowException());
        }
        return buffer;
    }

    public Uint16 popUint16() {
        return new Uint16(need(2, "Uint16").getShort());
    }

    public Uint32 popUint32() {
        return new Uint32(need(4, "Uint32").getInt());
    }

    public Uint64 popUint64() {
        return new Uint64(need(8, "Uint64").getLong());
    }

    public Int64 popInt64() {
        return new Int64(need(8, "Int64").getLong());
    }

    public int popInt() {
        return need(4, "int").getInt();
    }

    public byte[] popBytes() {
        int len = need(2, "bytes length").getShort() & 0xFFFF;
        byte[] data = new byte[len];
        need(len, "bytes").get(data);
        return data;
    }

    public byte[] popBytes32() {
        int len = need(4, "bytes32 length").getInt();
        byte[] data = new byte[len];
        need(len, "bytes32").get(data);
        return data;
    }

    public String popString() {
        return new String(popBytes(), StandardCharsets.UTF_8);
    }

    /** Bytes not read yet. */
    public int size() {
        return buffer.remaining();
    }

    @Override
    public String toString() {
        return "Unpack{remaining=" + buffer.remaining() + "}";
    }
}
