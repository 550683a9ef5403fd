// Stand-in for the account services of the service server: third-party bind state, kick-off and the picture-code check.
package com.yy.mobile.server;

import com.yy.mobile.sdkwrapper.login.LoginProtocol;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Bind state: IAuthBindReq (0xCEA/9: uid, appId, map) -> IAuthBindRsp (0xCEA/10: JSON text, map),
 * answered from the bindings set here. Picture codes: askPicCode pushes NeedImageCodeRsp (1102/51)
 * with a new code drawn as a PNG; VerifyImageCodeReq (1102/52) is checked against the code issued
 * for its id: right -> operation 0, wrong -> operation 2 with a new code, refresh (type 2) ->
 * operation 2 with a new code, cancel (type 1) drops the task without an answer, unknown id ->
 * operation 3 with a new task. Kick-off goes over the sign-in link (the SDK stand-in).
 */
public final class AuthModule {
    public static final int BIND_MAX = 0xCEA;
    public static final int BIND_REQ = 9;
    public static final int BIND_RSP = 10;
    public static final int PIC_MAX = 1102;
    public static final int PIC_ASK = 51;
    public static final int PIC_CHECK = 52;
    public static final int CODE_BAD_UID = 1;

    private static final AuthModule INSTANCE = new AuthModule();

    private static final class Task {
        final int taskId;
        String code;

        Task(int taskId) {
            this.taskId = taskId;
        }
    }

    private final Map<String, String[]> binds = new HashMap<>();
    private final Map<String, Task> tasks = new HashMap<>();
    private final Map<String, Integer> lastCheck = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private ServiceServer server;
    private int nextTaskId = 1;

    private AuthModule() {
    }

    public static AuthModule get() {
        return INSTANCE;
    }

    static void install(ServiceServer s) {
        INSTANCE.server = s;
        s.register(BIND_MAX, BIND_REQ, INSTANCE::bindState);
        s.register(PIC_MAX, PIC_CHECK, INSTANCE::check);
    }

    // ---- state ----

    public synchronized void bind(long uid, int appId, String thirdSubSys, String source) {
        binds.put(uid + ":" + appId, new String[]{thirdSubSys, source});
    }

    /** Ends the sign-in session of uid with the reason (0 freeze, 10 common, 12 password, 13 ban). */
    public boolean kick(long uid, int reason, String text) {
        return LoginProtocol.Factory.serverKick(uid, reason, text);
    }

    /** Pushes a new picture-code task to the client; returns its id. */
    public String askPicCode() {
        String id;
        Task t;
        synchronized (this) {
            id = newTask();
            t = tasks.get(id);
        }
        server.push(PIC_MAX, PIC_ASK, needCode("", 1, t, id));
        return id;
    }

    /** Issues a new task with a new code; returns its id. */
    private String newTask() {
        String id = "pic-" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        Task t = new Task(nextTaskId++);
        t.code = newCode();
        tasks.put(id, t);
        return id;
    }

    /** The code drawn on the picture of the task, null when the task is over. */
    public synchronized String issuedCode(String id) {
        Task t = tasks.get(id);
        return t == null ? null : t.code;
    }

    /** The verifyType of the last check request for the id (0 verify, 1 cancel, 2 refresh), null if none. */
    public synchronized Integer lastCheck(String id) {
        return lastCheck.get(id);
    }

    // ---- handlers ----

    private synchronized void bindState(ServiceServer.Call c) {
        Unpack u = c.unpack();
        long uid = u.popUint32().longValue();
        int appId = u.popUint32().intValue();
        Map<String, String> ext = new HashMap<>();
        UnmarshalContainer.unmarshalMapStringString(u, ext);
        JSONObject json = new JSONObject();
        try {
            if (uid <= 0) {
                json.put("code", CODE_BAD_UID);
                json.put("msg", "invalid uid");
            } else {
                String[] b = binds.get(uid + ":" + appId);
                JSONObject data = new JSONObject();
                data.put("bind_state", b != null ? 1 : 0);
                data.put("third_sub_sys", b != null ? b[0] : "");
                data.put("source", b != null ? b[1] : "");
                json.put("code", 0);
                json.put("data", data);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Pack p = new Pack();
        p.push(json.toString());
        MarshalContainer.marshalMapStringString(p, new HashMap<>());
        c.reply(BIND_MAX, BIND_RSP, p.toBytes());
    }

    private void check(ServiceServer.Call c) {
        Unpack u = c.unpack();
        String appdata = u.popString();
        int taskId = u.popUint32().intValue();
        String id = u.popString();
        String code = u.popString();
        int verifyType = u.popUint32().intValue();
        byte[] answer;
        synchronized (this) {
            lastCheck.put(id, verifyType);
            Task t = tasks.get(id);
            if (t == null || t.taskId != taskId) {
                if (verifyType == 1) {
                    return;
                }
                id = newTask();
                t = tasks.get(id);
                answer = needCode(appdata, 3, t, id);
            } else if (verifyType == 1) {
                tasks.remove(id);
                return;
            } else if (verifyType == 0 && t.code.equalsIgnoreCase(code.trim())) {
                tasks.remove(id);
                answer = needCode(appdata, 0, t, id);
            } else {
                t.code = newCode();
                answer = needCode(appdata, 2, t, id);
            }
        }
        c.reply(PIC_MAX, PIC_ASK, answer);
    }

    /** NeedImageCodeRsp: appdata (echoed), result, operation, taskId, id, image, extend. */
    private byte[] needCode(String appdata, int operation, Task t, String id) {
        Pack p = new Pack();
        p.push(appdata);
        p.push(new Uint32(0));
        p.push(new Uint32(operation));
        p.push(new Uint32(t.taskId));
        p.push(id);
        p.push(operation == 0 ? new byte[0] : picture(t.code));
        MarshalContainer.marshalMapStringString(p, new HashMap<>());
        return p.toBytes();
    }

    private String newCode() {
        return String.format("%04d", random.nextInt(10000));
    }

    /** Digits as 3x5 pixel glyphs, scaled 6 times, black on white. */
    private static final String[] GLYPHS = {
            "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    private static byte[] picture(String code) {
        int scale = 6;
        BufferedImage img = new BufferedImage((code.length() * 4 + 1) * scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, 0xFFFFFF);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            String g = GLYPHS[code.charAt(i) - '0'];
            for (int k = 0; k < 15; k++) {
                if (g.charAt(k) == '1') {
                    int x0 = (1 + i * 4 + k % 3) * scale;
                    int y0 = (1 + k / 3) * scale;
                    for (int dx = 0; dx < scale; dx++) {
                        for (int dy = 0; dy < scale; dy++) {
                            img.setRGB(x0 + dx, y0 + dy, 0);
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
