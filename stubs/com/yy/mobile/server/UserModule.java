// Stand-in for the user servers: IM user records, ent profiles, fans, roles and the third-party uid map.
package com.yy.mobile.server;

import android.util.SparseArray;

import com.google.protobuf.nano.MessageNano;
import com.yy.mobile.RxBus;
import com.yy.mobile.bizmodel.live.ImUserInfoPropSet;
import com.yy.mobile.sdkwrapper.login.LoginProtocol;
import com.yy.mobile.sdkwrapper.login.event.LoginSuccessEventArgs;
import com.yy.mobile.sdkwrapper.yylive.LiveForOutsideProtocol;
import com.yy.mobile.sdkwrapper.yylive.event.outside.ModifyImUserResEventArgs;
import com.yy.mobile.sdkwrapper.yylive.event.outside.QueryImUserEventArgs;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import udbyy.bduid.nano.BduidMobserver;

/**
 * Users live here from data/users.properties (see the file for the keys) and what tests or the
 * host add. Answers: LiveForOutsideProtocol's query/modify (IM records), ProfileProtocol (max
 * 0x0C1C: profile 1->2, profile edit 3, fans 5->6), role info (3225: 1->2) and the third-party uid
 * lookup (3308: 1->2, protobuf). Edits act on the signed-in account of the sign-in SDK session.
 */
public final class UserModule {

    public static final int PROFILE_MAX = 0x0C1C;
    public static final int ROLE_MAX = 3225;
    public static final int OK = 0;
    /** Edit refused: the account's edits are blocked (remaining time in the answer). */
    public static final int BLOCKED = 1;
    public static final int NOT_SIGNED_IN = 2;
    public static final int UNKNOWN_USER = 3;

    private static final String TAG = "UserModule";
    private static final Map<Integer, String> IM_PROP_NAMES = new HashMap<>();

    static {
        IM_PROP_NAMES.put(LiveForOutsideProtocol.PROP_NICK, "nick");
        IM_PROP_NAMES.put(LiveForOutsideProtocol.PROP_BIRTHDAY, "birthday");
        IM_PROP_NAMES.put(LiveForOutsideProtocol.PROP_GENDER, "sex");
        IM_PROP_NAMES.put(LiveForOutsideProtocol.PROP_AREA, "area");
        IM_PROP_NAMES.put(LiveForOutsideProtocol.PROP_PROVINCE, "province");
        IM_PROP_NAMES.put(LiveForOutsideProtocol.PROP_CITY, "city");
        IM_PROP_NAMES.put(LiveForOutsideProtocol.PROP_SIGN, "sign");
        IM_PROP_NAMES.put(LiveForOutsideProtocol.PROP_INTRO, "intro");
    }

    /** One account: IM record, ent profile map and the server-only values. */
    public static final class User {
        public final long uid;
        public final Map<String, String> im = new LinkedHashMap<>();
        public final Map<String, String> profile = new LinkedHashMap<>();
        public boolean anchor;
        public int role;
        public long baiduUid;
        public long blockedUntil;

        User(long uid) {
            this.uid = uid;
        }
    }

    private static final UserModule INSTANCE = new UserModule();

    private final Map<Long, User> users = new HashMap<>();
    private long sessionUid;
    private String sessionToken;

    private UserModule() {
        load();
    }

    public static UserModule get() {
        return INSTANCE;
    }

    static void install(ServiceServer s) {
        UserModule m = INSTANCE;
        s.register(PROFILE_MAX, 1, m::profile);
        s.register(PROFILE_MAX, 3, m::profileEdit);
        s.register(PROFILE_MAX, 5, m::fansNum);
        s.register(ROLE_MAX, 1, m::role);
        s.register(BduidMobserver.MAX_TYPE.intValue(), BduidMobserver.GetYYUIDMobReq.MIN_TYPE.intValue(), m::yyUid);
        LiveForOutsideProtocol.Factory.get().setServer(new LiveForOutsideProtocol.Server() {
            @Override
            public QueryImUserEventArgs queryImUser(String context, List<Long> uids) {
                return m.queryImUser(context, uids);
            }

            @Override
            public ModifyImUserResEventArgs modifyImUser(Map<Integer, byte[]> props) {
                return m.modifyImUser(props);
            }
        });
        // The IM and service sessions are signed in by the sign-in SDK: remember whose session it is.
        RxBus.getDefault().register(LoginSuccessEventArgs.class).subscribe(e -> m.signedIn(e.uid));
    }

    // ---- state (set up by the data file, tests and the example host) ----

    /** The account with this uid, created empty if new. */
    public synchronized User user(long uid) {
        return users.computeIfAbsent(uid, User::new);
    }

    public synchronized User find(long uid) {
        return users.get(uid);
    }

    private synchronized void load() {
        Properties p = new Properties();
        try (InputStream in = UserModule.class.getResourceAsStream("data/users.properties")) {
            if (in == null) {
                MLog.warn(TAG, "data/users.properties not on the class path");
                return;
            }
            p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            MLog.error(TAG, "cannot read users.properties", e);
            return;
        }
        for (String key : p.stringPropertyNames()) {
            String[] k = key.split("\\.", 3);
            String v = p.getProperty(key).trim();
            try {
                User u = user(Long.parseLong(k[0]));
                if (k.length == 3 && "im".equals(k[1])) {
                    u.im.put(k[2], v);
                } else if (k.length == 3 && "profile".equals(k[1])) {
                    u.profile.put(k[2], v);
                } else if ("anchor".equals(k[1])) {
                    u.anchor = "1".equals(v);
                } else if ("role".equals(k[1])) {
                    u.role = Integer.parseInt(v);
                } else if ("baidu".equals(k[1])) {
                    u.baiduUid = Long.parseLong(v);
                } else if ("blockedUntil".equals(k[1])) {
                    u.blockedUntil = Long.parseLong(v);
                }
            } catch (RuntimeException e) {
                MLog.warn(TAG, "bad user line %s", key);
            }
        }
    }

    /** The avatar server stored a new picture: the IM record points at it (size "60*60" etc. -> url). */
    public synchronized void avatarUploaded(long uid, Map<String, String> urls) {
        User u = user(uid);
        u.im.put("logo_index", "0");
        String[][] keys = {{"60*60", "custom_logo"}, {"100*100", "hd_logo_100"}, {"144*144", "hd_logo_144"},
                {"640*640", "hd_logo_640"}};
        for (String[] k : keys) {
            if (urls.get(k[0]) != null) {
                u.im.put(k[1], urls.get(k[0]));
            }
        }
    }

    private synchronized void signedIn(long uid) {
        sessionUid = uid;
        sessionToken = LoginProtocol.Factory.get().getWebToken();
    }

    /** The uid of the signed-in session, 0 once it has signed out (SubscribeModule asks it too). */
    synchronized long caller() {
        String token = LoginProtocol.Factory.get().getWebToken();
        return token != null && token.equals(sessionToken) ? sessionUid : 0;
    }

    // ---- IM user service (LiveForOutsideProtocol) ----

    synchronized QueryImUserEventArgs queryImUser(String context, List<Long> uids) {
        List<ImUserInfoPropSet> out = new ArrayList<>();
        TreeMap<Long, Long> baidu = new TreeMap<>();
        for (Long uid : uids) {
            User u = uid == null ? null : users.get(uid);
            if (u == null) {
                continue;
            }
            Map<String, byte[]> props = new LinkedHashMap<>();
            props.put("id", String.valueOf(u.uid).getBytes(StandardCharsets.UTF_8));
            for (Map.Entry<String, String> e : u.im.entrySet()) {
                props.put(e.getKey(), e.getValue().getBytes(StandardCharsets.UTF_8));
            }
            out.add(new ImUserInfoPropSet(props));
            if (u.baiduUid > 0) {
                baidu.put(u.uid, u.baiduUid);
            }
        }
        return new QueryImUserEventArgs(OK, context, out, baidu);
    }

    synchronized ModifyImUserResEventArgs modifyImUser(Map<Integer, byte[]> props) {
        SparseArray<byte[]> changed = new SparseArray<>();
        User u = users.get(caller());
        if (u == null) {
            return new ModifyImUserResEventArgs(caller() == 0 ? NOT_SIGNED_IN : UNKNOWN_USER, "", changed);
        }
        if (u.blockedUntil > System.currentTimeMillis()) {
            String until = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(u.blockedUntil));
            return new ModifyImUserResEventArgs(BLOCKED, until, changed);
        }
        for (Map.Entry<Integer, byte[]> e : props.entrySet()) {
            String name = IM_PROP_NAMES.get(e.getKey());
            if (name != null && e.getValue() != null) {
                u.im.put(name, new String(e.getValue(), StandardCharsets.UTF_8));
                changed.put(e.getKey(), e.getValue());
            }
        }
        return new ModifyImUserResEventArgs(OK, "", changed);
    }

    // ---- service-channel handlers ----

    /** UserInfoReq{uid} -> UserInfoRsp{isAnchor, profile map (with uid)}. */
    private synchronized void profile(ServiceServer.Call c) {
        long uid = c.unpack().popUint32().longValue();
        User u = users.get(uid);
        Map<String, String> map = new LinkedHashMap<>();
        if (u != null) {
            map.putAll(u.profile);
        }
        map.put("uid", String.valueOf(uid));
        Pack p = new Pack();
        p.push(new Uint32(u != null && u.anchor ? 1 : 0));
        MarshalContainer.marshalMapStringString(p, map);
        c.reply(PROFILE_MAX, 2, p.toBytes());
    }

    /** UserInfoModReq{map}: merges into the caller's profile; the protocol has no answer. */
    private synchronized void profileEdit(ServiceServer.Call c) {
        Map<String, String> content = new HashMap<>();
        UnmarshalContainer.unmarshalMapStringString(c.unpack(), content);
        long uid = caller();
        if (uid > 0) {
            content.remove("uid");
            user(uid).profile.putAll(content);
        }
        c.noAnswer();
    }

    /** FansNumReq{anchorId} -> FansNumRsp{result, anchorId, count}; the count is the anchor's followers. */
    private void fansNum(ServiceServer.Call c) {
        Uint32 anchor = c.unpack().popUint32();
        boolean known = find(anchor.longValue()) != null;
        Pack p = new Pack();
        p.push(new Uint32(known ? OK : UNKNOWN_USER));
        p.push(anchor);
        p.push(new Uint32(known ? SubscribeModule.get().followerCount(anchor.longValue()) : 0));
        c.reply(PROFILE_MAX, 6, p.toBytes());
    }

    /** PMobileYYRoleInfoQueryReq{uid, map} -> PMobileYYRoleInfoQueryRes{result, uid, role, map}. */
    private synchronized void role(ServiceServer.Call c) {
        Unpack un = c.unpack();
        Uint32 uid = un.popUint32();
        User u = users.get(uid.longValue());
        Pack p = new Pack();
        p.push(new Uint32(u != null ? OK : UNKNOWN_USER));
        p.push(uid);
        p.push(new Uint32(u != null ? u.role : 0));
        MarshalContainer.marshalMapStringString(p, new HashMap<>());
        c.reply(ROLE_MAX, 2, p.toBytes());
    }

    /** GetYYUIDMobReq{bDUID[]} -> GetYYUIDMobRes{rescode, bDUID -> uid of the ids that are known}. */
    private synchronized void yyUid(ServiceServer.Call c) {
        BduidMobserver.GetYYUIDMobRes res = new BduidMobserver.GetYYUIDMobRes();
        try {
            BduidMobserver.GetYYUIDMobReq req = MessageNano.mergeFrom(new BduidMobserver.GetYYUIDMobReq(), c.body());
            for (long b : req.bDUID) {
                for (User u : users.values()) {
                    if (u.baiduUid != 0 && u.baiduUid == b) {
                        res.bDUID2YYUID.put(b, u.uid);
                    }
                }
            }
        } catch (Exception e) {
            res.rescode = 1;
        }
        c.reply(BduidMobserver.MAX_TYPE.intValue(), BduidMobserver.GetYYUIDMobRes.MIN_TYPE.intValue(),
                MessageNano.toByteArray(res));
    }
}
