// Stand-in for the service server's log-collection side (max 0x0C26, mins 0x91-0x97).
package com.yy.mobile.server;

import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Orders log uploads (0x91 push), lists the sessions still open (0x92 -> 0x93), takes the acks
 * (0x96 -> 0x97) and the upload reports (0x94 -> 0x95). A session is closed by a report with a url
 * and status "0". Result 1 answers a session the server never ordered.
 */
public class LogModule {
    public static final int MAX = 0x0C26;
    public static final int NOTIFY = 0x91;
    public static final int STATUS_REQ = 0x92;
    public static final int STATUS_RSP = 0x93;
    public static final int UPLOAD_REQ = 0x94;
    public static final int UPLOAD_RSP = 0x95;
    public static final int ACK_REQ = 0x96;
    public static final int ACK_RSP = 0x97;

    private static volatile LogModule sInstance;

    private final ServiceServer mServer;
    private final Map<String, Map<String, String>> mOpen = new LinkedHashMap<>();
    private final List<String> mAcks = new ArrayList<>();
    private final List<Report> mReports = new ArrayList<>();

    private LogModule(ServiceServer server) {
        mServer = server;
    }

    public static void install(ServiceServer s) {
        LogModule module = new LogModule(s);
        s.register(MAX, STATUS_REQ, module::onStatus);
        s.register(MAX, UPLOAD_REQ, module::onUpload);
        s.register(MAX, ACK_REQ, module::onAck);
        sInstance = module;
    }

    public static LogModule get() {
        return sInstance;
    }

    /** Opens a session for the range ("yyyy-MM-dd HH:mm:ss") and, if push is set, notifies the client. */
    public void order(String sessionId, String start, String end, boolean push) {
        Map<String, String> session = new HashMap<>();
        session.put("start", start);
        session.put("end", end);
        session.put("sessionid", sessionId);
        synchronized (this) {
            mOpen.put(sessionId, session);
        }
        if (push) {
            Pack pack = new Pack();
            MarshalContainer.marshalMapStringString(pack, session);
            mServer.push(MAX, NOTIFY, pack.toBytes());
        }
    }

    public synchronized boolean isOpen(String sessionId) {
        return mOpen.containsKey(sessionId);
    }

    public synchronized List<String> acks() {
        return new ArrayList<>(mAcks);
    }

    public synchronized List<Report> reports() {
        return new ArrayList<>(mReports);
    }

    public synchronized List<Report> reports(String sessionId) {
        List<Report> out = new ArrayList<>();
        for (Report r : mReports) {
            if (r.sessionId.equals(sessionId)) {
                out.add(r);
            }
        }
        return out;
    }

    private void onStatus(ServiceServer.Call c) {
        Map<String, String> extend = new HashMap<>();
        UnmarshalContainer.unmarshalMapStringString(c.unpack(), extend);
        Pack pack = new Pack();
        pack.push(new Uint32(0));
        synchronized (this) {
            MarshalContainer.marshalColMapStringString(pack, new ArrayList<>(mOpen.values()));
        }
        MarshalContainer.marshalMapStringString(pack, new HashMap<>());
        c.reply(MAX, STATUS_RSP, pack.toBytes());
    }

    private void onUpload(ServiceServer.Call c) {
        Unpack unpack = c.unpack();
        long id = unpack.popUint64().longValue();
        String url = unpack.popString();
        Map<String, String> extend = new HashMap<>();
        UnmarshalContainer.unmarshalMapStringString(unpack, extend);
        String sessionId = extend.getOrDefault("sessionid", "");
        String status = extend.getOrDefault("status", "");
        int result;
        synchronized (this) {
            mReports.add(new Report(id, sessionId, url, status));
            // a feedback upload carries no session
            result = sessionId.isEmpty() || mOpen.containsKey(sessionId) ? 0 : 1;
            if ("0".equals(status) && !url.isEmpty()) {
                mOpen.remove(sessionId);
            }
        }
        reply(c, UPLOAD_RSP, result);
    }

    private void onAck(ServiceServer.Call c) {
        Unpack unpack = c.unpack();
        String sessionId = unpack.popString();
        UnmarshalContainer.unmarshalMapStringString(unpack, new HashMap<>());
        int result;
        synchronized (this) {
            mAcks.add(sessionId);
            result = mOpen.containsKey(sessionId) ? 0 : 1;
        }
        reply(c, ACK_RSP, result);
    }

    private static void reply(ServiceServer.Call c, int min, int result) {
        Pack pack = new Pack();
        pack.push(new Uint32(result));
        MarshalContainer.marshalMapStringString(pack, new HashMap<>());
        c.reply(MAX, min, pack.toBytes());
    }

    /** One 0x94 report as the server received it. */
    public static final class Report {
        public final long id;
        public final String sessionId;
        public final String url;
        public final String status;

        Report(long id, String sessionId, String url, String status) {
            this.id = id;
            this.sessionId = sessionId;
            this.url = url;
            this.status = status;
        }

        @Override
        public String toString() {
            return "Report{" + sessionId + ", url=" + url + ", status=" + status + '}';
        }
    }
}
