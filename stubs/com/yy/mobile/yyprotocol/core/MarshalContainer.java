// Stand-in for the host SDK's yyprotocol container encoder (uint32 count, then the items).
package com.yy.mobile.yyprotocol.core;

import java.util.Collection;
import java.util.Map;

public class MarshalContainer {

    private static int count(Collection<?> c) {
        return c == null ? 0 : c.size();
    }

    private static int count(Map<?, ?> m) {
        return m == null ? 0 : m.size();
    }

    public static void marshalColUint32(Pack pack, Collection<Uint32> data) {
        pack.push(count(data));
        if (data != null) {
            for (Uint32 v : data) {
                pack.push(v);
            }
        }
    }

    public static void marshalColUint64(Pack pack, Collection<Uint64> data) {
        pack.push(count(data));
        if (data != null) {
            for (Uint64 v : data) {
                pack.push(v);
            }
        }
    }

    public static void marshalMapStringString(Pack pack, Map<String, String> data) {
        pack.push(count(data));
        if (data != null) {
            for (Map.Entry<String, String> e : data.entrySet()) {
                pack.push(e.getKey());
                pack.push(e.getValue());
            }
        }
    }

    public static void marshalMapUint16String(Pack pack, Map<Uint16, String> data) {
        pack.push(count(data));
        if (data != null) {
            for (Map.Entry<Uint16, String> e : data.entrySet()) {
                pack.push(e.getKey());
                pack.push(e.getValue());
            }
        }
    }

    public static void marshalMapUint32String(Pack pack, Map<Uint32, String> data) {
        pack.push(count(data));
        if (data != null) {
            for (Map.Entry<Uint32, String> e : data.entrySet()) {
                pack.push(e.getKey());
                pack.push(e.getValue());
            }
        }
    }

    public static void marshalMapUint32Uint32(Pack pack, Map<Uint32, Uint32> data) {
        pack.push(count(data));
        if (data != null) {
            for (Map.Entry<Uint32, Uint32> e : data.entrySet()) {
                pack.push(e.getKey());
                pack.push(e.getValue());
            }
        }
    }

    public static void marshalColMapStringString(Pack pack, Collection<Map<String, String>> data) {
        pack.push(count(data));
        if (data != null) {
            for (Map<String, String> m : data) {
                marshalMapStringString(pack, m);
            }
        }
    }

    public static void marshalColMapUint32String(Pack pack, Collection<Map<Uint32, String>> data) {
        pack.push(count(data));
        if (data != null) {
            for (Map<Uint32, String> m : data) {
                marshalMapUint32String(pack, m);
            }
        }
    }
}
