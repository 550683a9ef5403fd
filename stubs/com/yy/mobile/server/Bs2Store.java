// Stand-in for BS2 storage: chunked uploads under LOG_UPLOAD_BS2_URL/<bucket>/<filename> (contract in UploadBS2Request).
package com.yy.mobile.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class Bs2Store {
    private static final String JSON = "application/json";

    /** An upload in progress: the chunks received so far, in order. */
    private static final class Session {
        final String path;
        final List<byte[]> parts = new ArrayList<>();

        Session(String path) {
            this.path = path;
        }
    }

    private static final class Stored {
        final byte[] data;
        final String details;
        final String contentType;

        Stored(byte[] data, String details, String contentType) {
            this.data = data;
            this.details = details;
            this.contentType = contentType;
        }
    }

    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Stored> objects = new ConcurrentHashMap<>();

    byte[] file(String path) {
        Stored s = objects.get(path);
        return s == null ? null : s.data;
    }

    String details(String path) {
        Stored s = objects.get(path);
        return s == null ? null : s.details;
    }

    void handle(HttpExchange ex, String base) throws IOException {
        HttpStandIn server = HttpStandIn.get();
        HttpStandIn.Received r = server.request(ex);
        String path = ex.getRequestURI().getPath();
        String root = server.pathOf(com.garvato.core.UriProvider.LOG_UPLOAD_BS2_URL);
        String[] names = path.length() > root.length() + 1 ? path.substring(root.length() + 1).split("/") : new String[0];
        if (names.length != 2 || names[0].isEmpty() || names[1].isEmpty()) {
            HttpStandIn.send(ex, 404, JSON, HttpStandIn.json("message", "expected /<bucket>/<filename>"));
            return;
        }
        String url;
        try {
            url = URI.create(base).resolve(new URI(null, null, path, null)).toASCIIString();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        Map<String, String> q = r.params;
        String method = ex.getRequestMethod();
        String uploadid = q.get("uploadid");
        Session session = uploadid == null ? null : sessions.get(uploadid);
        if (uploadid != null && (session == null || !session.path.equals(path))) {
            HttpStandIn.send(ex, 400, JSON, HttpStandIn.json("message", "unknown uploadid " + uploadid));
            return;
        }
        if ("GET".equals(method) && q.containsKey("filestate")) {
            Stored s = objects.get(path);
            HttpStandIn.send(ex, 200, JSON, s == null ? HttpStandIn.json("exists", false)
                    : HttpStandIn.json("exists", true, "url", url));
        } else if ("POST".equals(method) && q.containsKey("uploads")) {
            String id = UUID.randomUUID().toString().replace("-", "");
            sessions.put(id, new Session(path));
            HttpStandIn.send(ex, 200, JSON, HttpStandIn.json("uploadid", id));
        } else if ("GET".equals(method) && session != null && q.containsKey("getpartnumber")) {
            synchronized (session) {
                HttpStandIn.send(ex, 200, JSON, HttpStandIn.json("partnumber", session.parts.size()));
            }
        } else if ("PUT".equals(method) && session != null && q.containsKey("partnumber")) {
            putPart(ex, session, HttpStandIn.parseLong(q.get("partnumber")), q.get("partnumber"), r.body);
        } else if ("POST".equals(method) && session != null && q.containsKey("complete")) {
            complete(ex, uploadid, session, r, url);
        } else if ("GET".equals(method) && q.isEmpty()) {
            Stored s = objects.get(path);
            if (s == null) {
                HttpStandIn.send(ex, 404, JSON, HttpStandIn.json("message", "no such object"));
            } else {
                HttpStandIn.send(ex, 200, s.contentType, s.data);
            }
        } else {
            HttpStandIn.send(ex, 400, JSON, HttpStandIn.json("message", "unknown request " + method + " " + q.keySet()));
        }
    }

    /** Parts come in order: n must be the count received so far; resending the last one replaces it. */
    private static void putPart(HttpExchange ex, Session session, long n, String raw, byte[] chunk) throws IOException {
        synchronized (session) {
            int have = session.parts.size();
            if (!String.valueOf(n).equals(raw) || n < have - 1 || n > have) {
                HttpStandIn.send(ex, 400, JSON, HttpStandIn.json("message", "expected part " + have + ", got " + raw));
                return;
            }
            if (n == have) {
                session.parts.add(chunk);
            } else {
                session.parts.set((int) n, chunk);
            }
        }
        HttpStandIn.send(ex, 200, JSON, "{}");
    }

    private void complete(HttpExchange ex, String uploadid, Session session, HttpStandIn.Received r, String url)
            throws IOException {
        JSONObject details;
        try {
            details = new JSONObject(r.text());
        } catch (JSONException e) {
            HttpStandIn.send(ex, 400, JSON, HttpStandIn.json("message", "details are not JSON"));
            return;
        }
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        int parts;
        synchronized (session) {
            parts = session.parts.size();
            for (byte[] p : session.parts) {
                joined.write(p);
            }
        }
        if (details.optLong("partcount", -1) != parts || details.optLong("size", -1) != joined.size()) {
            HttpStandIn.send(ex, 400, JSON, HttpStandIn.json("message", "got " + parts + " parts, " + joined.size()
                    + " bytes; details say " + details.optLong("partcount") + " parts, " + details.optLong("size") + " bytes"));
            return;
        }
        String type = details.optString("contentType", "application/octet-stream");
        objects.put(session.path, new Stored(joined.toByteArray(), details.toString(), type));
        sessions.remove(uploadid);
        HttpStandIn.send(ex, 200, JSON, HttpStandIn.json("url", url, "message",
                "stored " + joined.size() + " bytes in " + parts + " parts"));
    }
}
