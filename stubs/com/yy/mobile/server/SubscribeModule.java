// Stand-in for the follow (book anchor) service of the YY mobile service server.
package com.yy.mobile.server;

import com.yy.mobile.util.StringUtils;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps who follows whom (in follow order), friends, official accounts, bookings of other objects
 * and the device data sent with a follow, and answers the SubscribeProtocol requests (max 0x0C26,
 * min 0x41-0x57, reply = request + 1) from that state; names and live channels come from the
 * UserModule records (IM nick; profile isliving, topCid, subCid).
 * A follow, unfollow or batch follow acts for the caller: the account the sign-in service last
 * accepted, while its session lasts (the channel's session; none when signed out).
 */
public final class SubscribeModule {

    public static final int MAX = 0x0C26;
    public static final int OK = 0;
    public static final int REFUSED = 2;
    /** Unfollowing an official account is refused with this result and ATCODE=OfficialUsers. */
    public static final int OFFICIAL = 1;

    private static final SubscribeModule INSTANCE = new SubscribeModule();

    private final Map<Long, Set<Long>> follows = new HashMap<>();
    private final Map<Long, Set<Long>> friends = new HashMap<>();
    private final Map<Long, Set<Long>> bookings = new HashMap<>();
    private final Set<Long> officials = new LinkedHashSet<>();
    private final Map<String, Map<String, String>> followDevice = new HashMap<>();

    private SubscribeModule() {
    }

    public static SubscribeModule get() {
        return INSTANCE;
    }

    static void install(ServiceServer s) {
        SubscribeModule m = INSTANCE;
        s.register(MAX, 0x41, m::bookAnchor);
        s.register(MAX, 0x43, m::anchorList);
        s.register(MAX, 0x45, m::followerNum);
        s.register(MAX, 0x47, m::batchState);
        s.register(MAX, 0x49, m::singleState);
        s.register(MAX, 0x4B, m::friendNum);
        s.register(MAX, 0x4D, m::friendList);
        s.register(MAX, 0x4F, m::livingNum);
        s.register(MAX, 0x51, m::livingNum);
        s.register(MAX, 0x53, m::friendsNotFollowed);
        s.register(MAX, 0x55, m::batchFollow);
        s.register(MAX, 0x57, m::twoWayNotFriends);
    }

    // ---- state (also set up by tests and the example host) ----

    public synchronized void clear() {
        follows.clear();
        friends.clear();
        bookings.clear();
        officials.clear();
        followDevice.clear();
    }

    public synchronized void befriend(long a, long b) {
        friends.computeIfAbsent(a, k -> new LinkedHashSet<>()).add(b);
        friends.computeIfAbsent(b, k -> new LinkedHashSet<>()).add(a);
    }

    public synchronized void setOfficial(long uid) {
        officials.add(uid);
    }

    public synchronized void book(long uid, long objectId) {
        bookings.computeIfAbsent(uid, k -> new LinkedHashSet<>()).add(objectId);
    }

    public synchronized void follow(long uid, long anchor) {
        follows.computeIfAbsent(uid, k -> new LinkedHashSet<>()).add(anchor);
    }

    public synchronized boolean follows(long uid, long anchor) {
        return follows.getOrDefault(uid, Collections.emptySet()).contains(anchor);
    }

    public synchronized List<Long> followed(long uid) {
        return new ArrayList<>(follows.getOrDefault(uid, Collections.emptySet()));
    }

    public synchronized int followerCount(long anchor) {
        int n = 0;
        for (Set<Long> set : follows.values()) {
            if (set.contains(anchor)) {
                n++;
            }
        }
        return n;
    }

    /** Device data (type, device_imei, device_mac) that came with uid's last follow of anchor. */
    public synchronized Map<String, String> followDevice(long uid, long anchor) {
        return followDevice.get(uid + ">" + anchor);
    }

    private List<Long> followedFriends(long uid) {
        List<Long> out = new ArrayList<>();
        for (long f : friends.getOrDefault(uid, Collections.emptySet())) {
            if (follows(uid, f)) {
                out.add(f);
            }
        }
        return out;
    }

    private long caller() {
        return UserModule.get().caller();
    }

    // ---- handlers ----

    /** BookAnchorReq{action, anchorId, extendInfo} -> BookAnchorRsp{result, action, anchorId, extendInfo}. */
    private synchronized void bookAnchor(ServiceServer.Call c) {
        Unpack u = c.unpack();
        Uint32 action = u.popUint32();
        Uint32 anchor = u.popUint32();
        Map<String, String> ext = new HashMap<>();
        UnmarshalContainer.unmarshalMapStringString(u, ext);
        long me = caller();
        long a = anchor.longValue();
        Map<String, String> out = new HashMap<>();
        int result = OK;
        if (me <= 0) {
            result = REFUSED;
            out.put("errMsg", "请先登录");
        } else if (action.intValue() == 1) {
            if (a == me) {
                result = REFUSED;
                out.put("errMsg", "不能关注自己");
            } else if (follows(me, a)) {
                result = REFUSED;
                out.put("errMsg", "已经关注过了");
            } else {
                follow(me, a);
                if (!ext.isEmpty()) {
                    followDevice.put(me + ">" + a, ext);
                }
            }
        } else if (action.intValue() == 2) {
            if (officials.contains(a)) {
                result = OFFICIAL;
                out.put("ATCODE", "OfficialUsers");
                out.put("errMsg", "官方帐号不能取消关注");
            } else if (!follows(me, a)) {
                result = REFUSED;
                out.put("errMsg", "还没有关注");
            } else {
                follows.get(me).remove(a);
            }
        } else {
            result = REFUSED;
            out.put("errMsg", "unknown action " + action);
        }
        Pack p = new Pack();
        p.push(new Uint32(result));
        p.push(action);
        p.push(anchor);
        MarshalContainer.marshalMapStringString(p, out);
        c.reply(MAX, 0x42, p.toBytes());
    }

    /** {topCid, subCid} of the user's live channel, null when not live or unknown. */
    private static long[] live(UserModule.User u) {
        if (u == null || !"1".equals(u.profile.get("isliving"))) {
            return null;
        }
        return new long[]{StringUtils.safeParseLong(u.profile.get("topCid")), StringUtils.safeParseLong(u.profile.get("subCid"))};
    }

    private Map<Uint32, String> item(long uid, boolean anchorItem) {
        UserModule.User u = UserModule.get().find(uid);
        Map<Uint32, String> m = new HashMap<>();
        m.put(new Uint32(1), String.valueOf(uid));
        m.put(new Uint32(2), u == null ? "" : u.im.getOrDefault("nick", ""));
        long[] cid = live(u);
        m.put(new Uint32(9), cid != null ? "1" : "0");
        if (cid != null) {
            m.put(new Uint32(10), String.valueOf(cid[0]));
            m.put(new Uint32(11), String.valueOf(cid[1]));
        }
        if (anchorItem) {
            m.put(new Uint32(12), String.valueOf(followerCount(uid)));
        }
        return m;
    }

    /** Items [offset, offset+size) of all; the end flag is 1 when nothing follows them. */
    private List<Map<Uint32, String>> page(List<Long> all, int offset, int size, boolean anchorItem, int[] end) {
        List<Map<Uint32, String>> out = new ArrayList<>();
        for (int i = offset; i < all.size() && i < offset + size; i++) {
            out.add(item(all.get(i), anchorItem));
        }
        end[0] = offset + size >= all.size() ? 1 : 0;
        return out;
    }

    /** BookAnchorListInfoReq{uid, offset, size} -> BookAnchorListInfoRsp{uid, anchorList, endFlag}. */
    private synchronized void anchorList(ServiceServer.Call c) {
        Unpack u = c.unpack();
        Uint32 uid = u.popUint32();
        int offset = u.popUint32().intValue();
        int size = u.popUint32().intValue();
        int[] end = new int[1];
        List<Map<Uint32, String>> items = page(followed(uid.longValue()), offset, size, true, end);
        Pack p = new Pack();
        p.push(uid);
        MarshalContainer.marshalColMapUint32String(p, items);
        p.push(new Uint32(end[0]));
        c.reply(MAX, 0x44, p.toBytes());
    }

    /** BookAnchorNumReq{uid} -> BookAnchorNumRsp{uid, number of users following uid}. */
    private synchronized void followerNum(ServiceServer.Call c) {
        Uint32 uid = c.unpack().popUint32();
        reply(c, 0x46, uid, followerCount(uid.longValue()));
    }

    private void reply(ServiceServer.Call c, int min, Uint32 uid, int count) {
        Pack p = new Pack();
        p.push(uid);
        p.push(new Uint32(count));
        c.reply(MAX, min, p.toBytes());
    }

    /** BookAnchorBatchReq{uid, anchorUidset, extendInfo} -> BookAnchorBatchRsp{uid, anchor -> 1|0}. */
    private synchronized void batchState(ServiceServer.Call c) {
        Unpack u = c.unpack();
        Uint32 uid = u.popUint32();
        List<Uint32> anchors = new ArrayList<>();
        UnmarshalContainer.unmarshalColUint32(u, anchors);
        Map<Uint32, Uint32> states = new HashMap<>();
        for (Uint32 a : anchors) {
            states.put(a, new Uint32(follows(uid.longValue(), a.longValue()) ? 1 : 0));
        }
        Pack p = new Pack();
        p.push(uid);
        MarshalContainer.marshalMapUint32Uint32(p, states);
        c.reply(MAX, 0x48, p.toBytes());
    }

    /** BookAnchorSingleReq{uid, objectId} -> BookAnchorSingleRsp{uid, objectId, 1 if followed or booked}. */
    private synchronized void singleState(ServiceServer.Call c) {
        Unpack u = c.unpack();
        Uint32 uid = u.popUint32();
        Uint32 object = u.popUint32();
        boolean booked = follows(uid.longValue(), object.longValue())
                || bookings.getOrDefault(uid.longValue(), Collections.emptySet()).contains(object.longValue());
        Pack p = new Pack();
        p.push(uid);
        p.push(object);
        p.push(new Uint32(booked ? 1 : 0));
        c.reply(MAX, 0x4A, p.toBytes());
    }

    /** AttentionFriendNumReq{uid} -> AttentionFriendNumRsp{uid, friends uid follows}. */
    private synchronized void friendNum(ServiceServer.Call c) {
        Uint32 uid = c.unpack().popUint32();
        reply(c, 0x4C, uid, followedFriends(uid.longValue()).size());
    }

    /** AttentionFriendListReq{uid, offset, size} -> AttentionFriendListRsp{uid, friendList, offset, size, endFlag}. */
    private synchronized void friendList(ServiceServer.Call c) {
        Unpack u = c.unpack();
        Uint32 uid = u.popUint32();
        Uint32 offset = u.popUint32();
        Uint32 size = u.popUint32();
        int[] end = new int[1];
        List<Map<Uint32, String>> items = page(followedFriends(uid.longValue()), offset.intValue(), size.intValue(), false, end);
        Pack p = new Pack();
        p.push(uid);
        MarshalContainer.marshalColMapUint32String(p, items);
        p.push(offset);
        p.push(size);
        p.push(new Uint32(end[0]));
        c.reply(MAX, 0x4E, p.toBytes());
    }

    /** BookAnchorLivingNumReq / BookLivingNumReq {uid} -> {uid, followed anchors now live}. */
    private synchronized void livingNum(ServiceServer.Call c) {
        Uint32 uid = c.unpack().popUint32();
        int n = 0;
        for (long a : followed(uid.longValue())) {
            if (live(UserModule.get().find(a)) != null) {
                n++;
            }
        }
        reply(c, c.min() + 1, uid, n);
    }

    /** PQueryFriendNoBookReq{uid u64} -> PQueryFriendNoBookRsp{result, friends not followed (u64)}. */
    private synchronized void friendsNotFollowed(ServiceServer.Call c) {
        long uid = c.unpack().popUint64().longValue();
        List<Uint64> out = new ArrayList<>();
        for (long f : friends.getOrDefault(uid, Collections.emptySet())) {
            if (!follows(uid, f)) {
                out.add(new Uint64(f));
            }
        }
        Pack p = new Pack();
        p.push(new Uint32(uid > 0 ? OK : REFUSED));
        MarshalContainer.marshalColUint64(p, out);
        c.reply(MAX, 0x54, p.toBytes());
    }

    /** PBatchBookAnchorReq{uid u64, userList} -> PBatchBookAnchorRsp{result}; only for the caller's own uid. */
    private synchronized void batchFollow(ServiceServer.Call c) {
        Unpack u = c.unpack();
        long uid = u.popUint64().longValue();
        List<Uint32> users = new ArrayList<>();
        UnmarshalContainer.unmarshalColUint32(u, users);
        int result = uid > 0 && uid == caller() ? OK : REFUSED;
        if (result == OK) {
            for (Uint32 a : users) {
                if (a.longValue() != uid) {
                    follow(uid, a.longValue());
                }
            }
        }
        Pack p = new Pack();
        p.push(new Uint32(result));
        c.reply(MAX, 0x56, p.toBytes());
    }

    /** PQueryTwoWayBookNoFriendReq{uid u64} -> PQueryTwoWayBookNoFriendRsp{result, size}. */
    private synchronized void twoWayNotFriends(ServiceServer.Call c) {
        long uid = c.unpack().popUint64().longValue();
        int n = 0;
        for (long v : followed(uid)) {
            if (follows(v, uid) && !friends.getOrDefault(uid, Collections.emptySet()).contains(v)) {
                n++;
            }
        }
        Pack p = new Pack();
        p.push(new Uint32(uid > 0 ? OK : REFUSED));
        p.push(new Uint32(n));
        c.reply(MAX, 0x58, p.toBytes());
    }
}
