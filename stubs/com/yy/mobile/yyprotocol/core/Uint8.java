// Stand-in for the host SDK's yyprotocol unsigned 8-bit value.
package com.yy.mobile.yyprotocol.core;

public final class Uint8 extends Number implements Comparable<Uint8> {
    private final int value;

    public Uint8(int value) {
        this.value = value & 0xFF;
    }

    public static Uint8 toUInt(int value) {
        return new Uint8(value);
    }

    @Override
    public int intValue() {
        return value;
    }

    @Override
    public long longValue() {
        return value;
    }

    @Override
    public float floatValue() {
        return value;
    }

    @Override
    public double doubleValue() {
        return value;
    }

    @Override
    public int compareTo(Uint8 o) {
        return Integer.compare(value, o.value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Uint8 && ((Uint8) o).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
