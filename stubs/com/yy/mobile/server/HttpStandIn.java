// Stand-in for the HTTP servers the plug-in calls (feedback, UDB, config, uploads), on the JDK HTTP server.
package com.yy.mobile.server;

import com.garvato.core.LinkUriProvider;
import com.garvato.core.UriProvider;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yy.mobile.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Listens on 127.0.0.1 at the port of UriProvider.HTTP_BASE (System property "garvato.http.base";
 * when unset, start() picks a free port and sets it, so start before UriProvider is first used).
 * State lives in this instance: feedback categories, phone-bind states, the keyword list, stored uploads.
 * Other areas add their endpoints with route(); every request is kept and listed by received().
 */
public final class HttpStandIn {
    private static final HttpStandIn INSTANCE = new HttpStandIn();
    private static final String AUTO_BASE = "garvato.http.base.picked";
    /** Avatar sizes the upload answer lists, as the client reads them. */
    private static final String[] AVATAR_SIZES = {"60*60", "100*100", "144*144", "640*640"};

    private HttpServer server;
    private String basePath = "";
    private final List<Received> received = new CopyOnWriteArrayList<>();
    private final Map<Long, Integer> phoneBind = new ConcurrentHashMap<>();
    private volatile int phoneBindDefault = 1;
    private volatile String feedbackCategories = "[]";
    private volatile String financeKeywords = "";
    private final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
    private final Bs2Store bs2 = new Bs2Store();

    public static HttpStandIn get() {
        return INSTANCE;
    }

    /** One request as the server got it: query and form fields in params, multipart files in files. */
    public static final class Received {
        public final String path;
        public final byte[] body;
        public final Map<String, String> params;
        public final Map<String, Part> files;

        Received(String path, byte[] body, Map<String, String> params, Map<String, Part> files) {
            this.path = path;
            this.body = body;
            this.params = Collections.unmodifiableMap(params);
            this.files = Collections.unmodifiableMap(files);
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** One file part of a multipart/form-data body. */
    public static final class Part {
        public final byte[] data;

        Part(byte[] data) {
            this.data = data;
        }
    }

    public synchronized HttpStandIn start() {
        if (server != null) {
            return this;
        }
        try {
            // a port picked here is picked again by the next copy of this class (another Robolectric sandbox)
            String given = System.getProperty(UriProvider.PROP_HTTP_BASE);
            if (given == null || given.equals(System.getProperty(AUTO_BASE))) {
                try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                    System.setProperty(UriProvider.PROP_HTTP_BASE, "http://localhost:" + probe.getLocalPort());
                    System.setProperty(AUTO_BASE, System.getProperty(UriProvider.PROP_HTTP_BASE));
                }
            }
            URI base = URI.create(UriProvider.HTTP_BASE);
            basePath = base.getRawPath() == null ? "" : base.getRawPath();
            loadData();
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                    base.getPort() < 0 ? 80 : base.getPort()), 0);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "HttpStandIn");
                t.setDaemon(true);
                return t;
            }));
            server = s;
            installRoutes();
            // the dispatcher thread takes the daemon flag of the thread that starts it
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (IOException | InterruptedException e) {
            server = null;
            throw new IllegalStateException("HTTP stand-in cannot listen at " + UriProvider.HTTP_BASE, e);
        }
        return this;
    }

    /** Serves pathOrUrl (a path under the base, or a full URL) and everything below it with h. */
    public synchronized void route(String pathOrUrl, HttpHandler h) {
        String path = pathOf(pathOrUrl);
        try {
            server.removeContext(path);
        } catch (IllegalArgumentException ignored) {
            // not routed yet
        }
        server.createContext(path, ex -> {
            try {
                byte[] body = readAll(ex.getRequestBody());
                received.add(parse(ex, body));
                ex.setStreams(new ByteArrayInputStream(body), null);
                h.handle(ex);
            } catch (Throwable t) {
                try {
                    send(ex, 500, "text/plain", String.valueOf(t));
                } catch (IOException ignored) {
                    // the answer had begun already
                }
            } finally {
                ex.close();
            }
        });
    }

    /** Every request received at pathOrUrl or below it, oldest first. */
    public List<Received> received(String pathOrUrl) {
        String path = pathOf(pathOrUrl);
        List<Received> out = new ArrayList<>();
        for (Received r : received) {
            if (r.path.equals(path) || r.path.startsWith(path.endsWith("/") ? path : path + "/")) {
                out.add(r);
            }
        }
        return out;
    }

    public String baseUrl() {
        return UriProvider.HTTP_BASE;
    }

    public void setFeedbackCategories(String jsonArray) {
        feedbackCategories = jsonArray;
    }

    /** mobile_status for uid: 0 bound, anything else not bound. */
    public void setPhoneBindState(long uid, int mobileStatus) {
        phoneBind.put(uid, mobileStatus);
    }

    /** The joined file of a completed BS2 upload (path or URL of the object), or null. */
    public byte[] bs2File(String objectPathOrUrl) {
        return bs2.file(pathOf(objectPathOrUrl));
    }

    /** The details JSON posted with the BS2 complete step, or null. */
    public String bs2Details(String objectPathOrUrl) {
        return bs2.details(pathOf(objectPathOrUrl));
    }

    /** The stored avatar image behind an URL of the upload answer, or null. */
    public byte[] avatar(String url) {
        return avatars.get(pathOf(url.contains("?") ? url.substring(0, url.indexOf('?')) : url));
    }

    private void installRoutes() {
        route(UriProvider.FEEDBACK_CLASS_URL, ex -> {
            if (exact(ex, UriProvider.FEEDBACK_CLASS_URL)) {
                send(ex, 200, "application/json", feedbackCategories);
            }
        });
        route(UriProvider.UDB_PHONE_BIND_STATE_URL, ex -> {
            if (exact(ex, UriProvider.UDB_PHONE_BIND_STATE_URL)) {
                send(ex, 200, "application/json", phoneBindState(request(ex).params));
            }
        });
        route(UriProvider.KWORD_LIST_URL, ex -> {
            if (exact(ex, UriProvider.KWORD_LIST_URL)) {
                send(ex, 200, "application/json",
                        json("financeKWord", requestBase(ex) + UriProvider.KWORD_LIST_URL.substring(
                                UriProvider.HTTP_BASE.length()) + "/finance"));
            }
        });
        route(UriProvider.KWORD_LIST_URL + "/finance", ex -> {
            if (exact(ex, UriProvider.KWORD_LIST_URL + "/finance")) {
                send(ex, 200, "text/xml; charset=UTF-8", financeKeywords);
            }
        });
        route(UriProvider.LOG_UPLOAD_BS2_URL, ex -> bs2.handle(ex, requestBase(ex)));
        route(UriProvider.UPLOAD_HDLOGO_URL, this::uploadAvatar);
        route(LinkUriProvider.UPLOAD_HDLOGO_URL, this::uploadAvatar);
        route("/user/logo/files", ex -> {
            byte[] image = avatars.get(ex.getRequestURI().getPath());
            if (image == null) {
                send(ex, 404, "text/plain", "no such avatar");
            } else {
                send(ex, 200, "image/jpeg", image);
            }
        });
        route(UriProvider.SHENQU_ABNORMAL_REPORT, ex -> {
            if (exact(ex, UriProvider.SHENQU_ABNORMAL_REPORT)) {
                alertReport(ex);
            }
        });
        route(UriProvider.PERFORMANCE_TEST_UPLOAD_URL, ex -> {
            if (exact(ex, UriProvider.PERFORMANCE_TEST_UPLOAD_URL)) {
                String url = request(ex).params.get("url");
                boolean ok = url != null && (url.startsWith("http://") || url.startsWith("https://"));
                send(ex, 200, "application/json", ok ? json("result", 0) : json("result", 1, "msg", "bad url"));
            }
        });
    }

    private String phoneBindState(Map<String, String> params) {
        long uid = parseLong(params.get("uid"));
        String token = params.get("token");
        if (uid <= 0 || token == null || token.isEmpty()) {
            return json("result", 1, "msg", "not logged in");
        }
        Integer status = phoneBind.get(uid);
        try {
            return new JSONObject().put("result", 0).put("data", new JSONObject()
                    .put("uid", uid).put("mobile_status", status == null ? phoneBindDefault : status)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void uploadAvatar(HttpExchange ex) throws IOException {
        Received r = request(ex);
        Part image = r.files.get("screenshot");
        long uid = parseLong(r.params.get("uid"));
        if (!"POST".equals(ex.getRequestMethod()) || uid <= 0 || image == null || image.data.length == 0) {
            send(ex, 400, "text/plain", "uid and screenshot required");
            return;
        }
        String name = md5(image.data);
        Map<String, String> urls = new LinkedHashMap<>();
        StringBuilder answer = new StringBuilder();
        for (String size : AVATAR_SIZES) {
            String path = pathOf("/user/logo/files/" + uid + "/" + name + "_" + size.replace('*', 'x') + ".jpg");
            avatars.put(path, image.data);
            urls.put(size, requestBase(ex) + path.substring(basePath.length()));
            if (answer.length() > 0) {
                answer.append('\n');
            }
            answer.append(size).append(':').append(urls.get(size));
        }
        // the user record of the service server now points at the new picture
        UserModule.get().avatarUploaded(uid, urls);
        send(ex, 200, "text/plain", answer.toString());
    }

    private void alertReport(HttpExchange ex) throws IOException {
        try {
            JSONObject report = new JSONObject(request(ex).text());
            JSONArray events = report.optJSONArray("alertevents");
            send(ex, 200, "application/json", json("result", 0, "accepted", events == null ? 0 : events.length()));
        } catch (JSONException e) {
            send(ex, 400, "application/json", json("result", 1, "msg", "bad json"));
        }
    }

    private void loadData() throws IOException {
        try {
            feedbackCategories = new JSONArray(resource("feedback_classify.json")).toString();
        } catch (JSONException e) {
            throw new IOException("feedback_classify.json", e);
        }
        financeKeywords = resource("finance_kword.xml");
        Properties bind = new Properties();
        bind.load(new java.io.StringReader(resource("phone_bind.properties")));
        for (String key : bind.stringPropertyNames()) {
            int status = Integer.parseInt(bind.getProperty(key).trim());
            if ("default".equals(key)) {
                phoneBindDefault = status;
            } else {
                phoneBind.put(Long.parseLong(key.trim()), status);
            }
        }
    }

    private static String resource(String name) throws IOException {
        InputStream in = HttpStandIn.class.getResourceAsStream("data/" + name);
        if (in == null) {
            throw new IOException("missing data file " + name);
        }
        return new String(readAll(in), StandardCharsets.UTF_8);
    }

    // ---- helpers shared with Bs2Store and other routes ----

    String pathOf(String pathOrUrl) {
        if (pathOrUrl.startsWith("http://") || pathOrUrl.startsWith("https://")) {
            return URI.create(pathOrUrl).getPath();
        }
        return basePath + (pathOrUrl.startsWith("/") ? pathOrUrl : "/" + pathOrUrl);
    }

    /** The request's own base URL (its Host header), so links in answers reach this server as asked. */
    String requestBase(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        }
        return "http://" + host + basePath;
    }

    private boolean exact(HttpExchange ex, String url) throws IOException {
        if (ex.getRequestURI().getPath().equals(pathOf(url))) {
            return true;
        }
        send(ex, 404, "text/plain", "not found");
        return false;
    }

    /** The parsed record of this exchange (query/form fields, files), for handlers given to route(). */
    public Received request(HttpExchange ex) {
        return (Received) ex.getAttribute("received");
    }

    private Received parse(HttpExchange ex, byte[] body) {
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, Part> files = new LinkedHashMap<>();
        parseQuery(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), params);
        } else if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim(), params, files);
        }
        Received r = new Received(ex.getRequestURI().getPath(), body, params, files);
        ex.setAttribute("received", r);
        return r;
    }

    static void parseQuery(String query, Map<String, String> out) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                out.put(key, value); // not form-encoded after all: kept raw
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields,
                                       Map<String, Part> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.US_ASCII);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                return;
            }
            start += 2; // CRLF after the delimiter
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), start);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.US_ASCII), start);
            if (headEnd < 0 || next < 0 || headEnd > next) {
                return;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next);
            String name = headerParam(head, "name");
            if (name != null) {
                if (headerParam(head, "filename") != null) {
                    files.put(name, new Part(data));
                } else {
                    fields.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    private static String headerParam(String head, String key) {
        String marker = " " + key + "=\"";
        int i = head.indexOf(marker);
        if (i < 0) {
            marker = ";" + key + "=\"";
            i = head.indexOf(marker);
        }
        if (i < 0) {
            return null;
        }
        int end = head.indexOf('"', i + marker.length());
        return end < 0 ? null : head.substring(i + marker.length(), end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static String json(Object... keyValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                o.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o.toString();
    }

    static long parseLong(String s) {
        return StringUtils.safeParseLong(s);
    }

    static String md5(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            return input.readAllBytes();
        }
    }

    public static void send(HttpExchange ex, int code, String contentType, String body) throws IOException {
        send(ex, code, contentType.contains("charset") ? contentType : contentType + "; charset=UTF-8",
                body.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange ex, int code, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
