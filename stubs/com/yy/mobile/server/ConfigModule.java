// Stand-in for the config centre service (ConfigProtocol 0x0C3A, request 1 -> answer 2).
package com.yy.mobile.server;

import com.yy.mobile.yyprotocol.core.Int64;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.util.HashMap;
import java.util.Map;

/**
 * Config items per bss. Each set raises the bss version; a request gets the items set after the
 * version it names, with the current version.
 */
public final class ConfigModule {
    public static final int MAX = 0x0C3A;
    public static final int MIN_REQ = 1;
    public static final int MIN_RSP = 2;

    private static final class Item {
        final String value;
        final long version;

        Item(String value, long version) {
            this.value = value;
            this.version = version;
        }
    }

    private static final class Bss {
        long version;
        final Map<String, Item> items = new HashMap<>();
    }

    private static final Map<String, Bss> sBss = new HashMap<>();

    private ConfigModule() {
    }

    public static synchronized void set(String bss, String item, String value) {
        Bss b = sBss.computeIfAbsent(bss, k -> new Bss());
        b.version++;
        b.items.put(item, new Item(value, b.version));
    }

    static void install(ServiceServer s) {
        s.register(MAX, MIN_REQ, c -> {
            Unpack u = c.unpack();
            String bssCode = u.popString();
            long clientVersion = u.popInt64().longValue(); // then bssMode ... model and reqExtend: not used
            c.reply(MAX, MIN_RSP, answer(bssCode, clientVersion));
        });
    }

    private static synchronized byte[] answer(String bssCode, long clientVersion) {
        Bss b = sBss.get(bssCode);
        Map<String, String> configs = new HashMap<>();
        long version = 0;
        if (b != null) {
            version = b.version;
            for (Map.Entry<String, Item> e : b.items.entrySet()) {
                if (e.getValue().version > clientVersion) {
                    configs.put(e.getKey(), e.getValue().value);
                }
            }
        }
        Pack pack = new Pack();
        pack.push(bssCode);
        pack.push(new Int64(version));
        MarshalContainer.marshalMapStringString(pack, configs);
        MarshalContainer.marshalMapStringString(pack, new HashMap<>());
        return pack.toBytes();
    }
}
