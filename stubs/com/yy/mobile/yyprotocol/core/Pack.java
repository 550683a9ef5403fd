// Stand-in for the host SDK's yyprotocol encoder (little-endian; strings and bytes as uint16 length + data).
package com.yy.mobile.yyprotocol.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class Pack {
    private ByteBuffer buffer = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);

    private ByteBuffer ensure(int more) {
        if (buffer.remaining() < more) {
            int size = Math.max(buffer.capacity() * 2, buffer.position() + more);
            ByteBuffer bigger = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
            buffer.flip();
            bigger.put(buffer);
            buffer = bigger;
        }
        return buffer;
    }

    public Pack push(Uint16 val) {
        ensure(2).putShort((short) val.intValue());
        return this;
    }

    public Pack push(Uint32 val) {
        ensure(4).putInt(val.intValue());
        return this;
    }

    public Pack push(Uint64 val) {
        ensure(8).putLong(val.longValue());
        return this;
    }

    public Pack push(Int64 val) {
        ensure(8).putLong(val.longValue());
        return this;
    }

    public Pack push(int val) {
        ensure(4).putInt(val);
        return this;
    }

    /** Bytes with a uint16 length; null writes as empty. */
    public Pack push(byte[] val) {
        byte[] data = val == null ? new byte[0] : val;
        if (data.length > 0xFFFF) {
            throw new IllegalArgumentException("too long for uint16 length: " + data.length);
        }
        ensure(2 + data.length).putShort((short) data.length).put(data);
        return this;
    }

    /** Bytes with a uint32 length; null writes as empty. */
    public Pack push32(byte[] val) {
        byte[] data = val == null ? new byte[0] : val;
        ensure(4 + data.length).putInt(data.length).put(data);
        return this;
    }

    /** UTF-8 string with a uint16 length; null writes as empty. */
    public Pack push(String val) {
        return push(val == null ? null : val.getBytes(StandardCharsets.UTF_8));
    }

    public Pack push(Marshallable val) {
        val.marshall(this);
        return this;
    }

    public byte[] toBytes() {
        return Arrays.copyOf(buffer.array(), buffer.position());
    }
}
