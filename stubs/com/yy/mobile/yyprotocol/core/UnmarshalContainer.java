// Stand-in for the host SDK's yyprotocol container decoder (reads what MarshalContainer writes).
package com.yy.mobile.yyprotocol.core;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class UnmarshalContainer {

    private static int count(Unpack unpack) {
        int n = unpack.popInt();
        if (n < 0 || n > unpack.size()) {
            throw new UnpackException("Bad container count " + n, new IllegalStateException());
        }
        return n;
    }

    public static void unmarshalColUint32(Unpack unpack, Collection<Uint32> out) {
        for (int i = count(unpack); i > 0; i--) {
            out.add(unpack.popUint32());
        }
    }

    public static void unmarshalColUint64(Unpack unpack, Collection<Uint64> out) {
        for (int i = count(unpack); i > 0; i--) {
            out.add(unpack.popUint64());
        }
    }

    public static void unmarshalMapStringString(Unpack unpack, Map<String, String> out) {
        for (int i = count(unpack); i > 0; i--) {
            String key = unpack.popString();
            out.put(key, unpack.popString());
        }
    }

    public static void unmarshalMapUint16String(Unpack unpack, Map<Uint16, String> out) {
        for (int i = count(unpack); i > 0; i--) {
            Uint16 key = unpack.popUint16();
            out.put(key, unpack.popString());
        }
    }

    public static void unmarshalMapUint32String(Unpack unpack, Map<Uint32, String> out) {
        for (int i = count(unpack); i > 0; i--) {
            Uint32 key = unpack.popUint32();
            out.put(key, unpack.popString());
        }
    }

    public static void unmarshalMapUint32Uint32(Unpack unpack, Map<Uint32, Uint32> out) {
        for (int i = count(unpack); i > 0; i--) {
            Uint32 key = unpack.popUint32();
            out.put(key, unpack.popUint32());
        }
    }

    public static void unmarshalColMapStringString(Unpack unpack, Collection<Map<String, String>> out) {
        for (int i = count(unpack); i > 0; i--) {
            Map<String, String> m = new HashMap<>();
            unmarshalMapStringString(unpack, m);
            out.add(m);
        }
    }

    public static void unmarshalColMapUint32String(Unpack unpack, Collection<Map<Uint32, String>> out) {
        for (int i = count(unpack); i > 0; i--) {
            Map<Uint32, String> m = new HashMap<>();
            unmarshalMapUint32String(unpack, m);
            out.add(m);
        }
    }
}
