// Stand-in for the host SDK's yyprotocol signed 64-bit value.
package com.yy.mobile.yyprotocol.core;

/** Not a java.lang.Number, so Kotlin callers also see longValue(). */
public final class Int64 implements Comparable<Int64> {
    private final long value;

    public Int64(long value) {
        this.value = value;
    }

    public long longValue() {
        return value;
    }

    @Override
    public int compareTo(Int64 o) {
        return Long.compare(value, o.value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Int64 && ((Int64) o).value == value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
