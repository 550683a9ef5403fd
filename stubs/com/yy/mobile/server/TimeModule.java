// Stand-in for the server-time service (MobTimestamp 0x60/0x130 -> 0x131).
package com.yy.mobile.server;

import com.yy.mobile.yyprotocol.core.Int64;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;

import java.util.HashMap;
import java.util.Map;

/** Answers with the machine clock (Int64 ms), then the request's string map. */
public final class TimeModule {
    public static final int MAX = 0x60;
    public static final int MIN_REQ = 0x130;
    public static final int MIN_RSP = 0x131;

    private TimeModule() {
    }

    static void install(ServiceServer s) {
        s.register(MAX, MIN_REQ, c -> {
            Map<String, String> extend = new HashMap<>();
            UnmarshalContainer.unmarshalMapStringString(c.unpack(), extend);
            Pack pack = new Pack();
            pack.push(new Int64(System.currentTimeMillis()));
            MarshalContainer.marshalMapStringString(pack, extend);
            c.reply(MAX, MIN_RSP, pack.toBytes());
        });
    }
}
