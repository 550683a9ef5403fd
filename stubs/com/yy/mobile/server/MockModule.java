// Stand-in for the mock server (7188/1000) that answers retargeted requests with the reply a tester registered.
package com.yy.mobile.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Under the test service setting the plug-in sends a mocked request as 7188/1000 with the real
 * max, min and the mock mark in the head extend. This answers it with the real max and the reply
 * min and body registered for that max, min and mark; with nothing registered it gives no answer.
 */
public final class MockModule {
    public static final int MAX = 7188;
    public static final int MIN = 1000;
    private static final int REQ_MAX_KEY = 0xc350;
    private static final int REQ_MIN_KEY = 0xc351;
    private static final int MARK_KEY = 0xc353;
    private static final MockModule INSTANCE = new MockModule();

    private final Map<String, Reply> replies = new ConcurrentHashMap<>();

    private static final class Reply {
        final int rspMin;
        final byte[] body;

        Reply(int rspMin, byte[] body) {
            this.rspMin = rspMin;
            this.body = body;
        }
    }

    private MockModule() {
    }

    public static MockModule get() {
        return INSTANCE;
    }

    static void install(ServiceServer s) {
        s.register(MAX, MIN, INSTANCE::answer);
    }

    private static String key(String max, String min, String mark) {
        return max + "/" + min + "/" + mark;
    }

    /** What requests of this real max/min carrying this mark get back: rspMin and body. */
    public void setReply(int max, int min, String mark, int rspMin, byte[] body) {
        replies.put(key(String.valueOf(max), String.valueOf(min), mark), new Reply(rspMin, body));
    }

    private void answer(ServiceServer.Call c) {
        String max = c.extend(REQ_MAX_KEY);
        Reply r = replies.get(key(max, c.extend(REQ_MIN_KEY), c.extend(MARK_KEY)));
        if (r == null) {
            c.noAnswer();
            return;
        }
        c.reply(Integer.parseInt(max), r.rspMin, r.body);
    }
}
