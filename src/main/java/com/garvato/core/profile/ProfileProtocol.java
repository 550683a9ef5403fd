/*
 * Defines the profile messages as IEntProtocol types under one shared max type. Each request packs
 * its fields into the ByteString with Pack in a fixed order. Each response pops them back with
 * Unpack in the same order, so the order in each method must match the peer's layout exactly.
 * Every class takes its type pair from static constants, and registerProtocols lists all five
 * classes with ProtosMapper.
 */
package com.garvato.core.profile;

import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;
import com.garvato.core.ent.ProtosMapper;
import com.garvato.core.ent.protos.IEntProtocol;

import java.util.HashMap;
import java.util.Map;

/**
 * Messages of the entertainment profile. All share MOBENT_MAX; each response's min type is its
 * request's plus one. Requests only encode, responses only decode.
 */
public class ProfileProtocol {

    public static final class MsgMaxType {
        public static final Uint32 MOBENT_MAX = new Uint32(0x00000C1C);
    }

    /**
     * Values must stay unique under MOBENT_MAX, since a max/min pair picks the class a reply is
     * decoded with. Reusing one would make that pair ambiguous.
     */
    public static class MsgMinType {
        public static final Uint32 USER_INFO_REQ = new Uint32(0x01);      //个人资料请求
        public static final Uint32 USER_INFO_RSP = new Uint32(0x02);      //个人资料响应
        public static final Uint32 USER_INFO_MOD_REQ = new Uint32(0x03);  //修改个人资料请求
        public static final Uint32 FANS_NUM_REQ = new Uint32(0x05);       //粉丝数请求
        public static final Uint32 FANS_NUM_RSP = new Uint32(0x06);       //粉丝数响应
    }

    public static class UserInfoReq implements IEntProtocol {
        /**
         * These are static constants, so every instance reports the same Uint32 objects for its
         * max and min type without building new ones.
         */
        public static final Uint32 sMaxType = MsgMaxType.MOBENT_MAX;
        public static final Uint32 sMinType = MsgMinType.USER_INFO_REQ;
        /**
         * Defaults to 0, which is what gets packed if the caller never sets it.
         */
        public Uint32 uid = new Uint32(0);

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString bs) {
            Pack pack = new Pack();
            // The body is this one Uint32 and nothing else.
            pack.push(uid);
            bs.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString bs) {

        }

        @Override
        public String toString() {
            return "UserInfoReq{uid=" + uid + '}';
        }
    }

    public static class UserInfoRsp implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MOBENT_MAX;
        public static final Uint32 sMinType = MsgMinType.USER_INFO_RSP;
        public Uint32 isAnchor = new Uint32(0);
        /**
         * Filled in place by unString rather than reassigned, so a new response starts from this
         * empty HashMap.
         */
        public Map<String, String> userinfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString bs) {

        }

        @Override
        public void unString(ByteString bs) {
            // isAnchor first, then the profile map.
            Unpack unpack = new Unpack(bs.getBytes());
            isAnchor = unpack.popUint32();
            // The map follows isAnchor on the wire, so reading it first would misalign every key
            // and value.
            UnmarshalContainer.unmarshalMapStringString(unpack, userinfo);
        }

        @Override
        public String toString() {
            return "UserInfoRsp{" +
                    "isAnchor=" + isAnchor +
                    ", userinfo=" + userinfo +
                    '}';
        }
    }

    public static class UserInfoModReq implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MOBENT_MAX;
        public static final Uint32 sMinType = MsgMinType.USER_INFO_MOD_REQ;
        public Map<String, String> content = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString bs) {
            Pack pack = new Pack();
            // Only the entries placed in content go into the body; the map is the whole message.
            MarshalContainer.marshalMapStringString(pack, content);
            bs.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString bs) {

        }

        @Override
        public String toString() {
            return "UserInfoModReq{content=" + content + '}';
        }
    }

    public static class FansNumReq implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MOBENT_MAX;
        public static final Uint32 sMinType = MsgMinType.FANS_NUM_REQ;
        public Uint32 anchorId = new Uint32(0);

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString bs) {
            Pack pack = new Pack();
            // The body is the anchor id alone, as one Uint32.
            pack.push(anchorId);
            bs.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString bs) {

        }

        @Override
        public String toString() {
            return "FansNumReq{anchorId=" + anchorId + '}';
        }
    }

    public static class FansNumRsp implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MOBENT_MAX;
        public static final Uint32 sMinType = MsgMinType.FANS_NUM_RSP;
        /**
         * All three start at 0, so an object read before unString runs reports a zero result and
         * count.
         */
        public Uint32 result = new Uint32(0);
        public Uint32 anchorId = new Uint32(0);
        public Uint32 count = new Uint32(0);

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString bs) {

        }

        @Override
        public void unString(ByteString bs) {
            // result, anchorId, count in this order.
            Unpack unpack = new Unpack(bs.getBytes());
            // result comes first on the wire; popping anchorId first would swap the two values.
            result = unpack.popUint32();
            anchorId = unpack.popUint32();
            count = unpack.popUint32();
        }

        @Override
        public String toString() {
            return "FansNumRsp{" +
                    "result=" + result +
                    ", anchorId=" + anchorId +
                    ", count=" + count +
                    '}';
        }
    }

    /**
     * Hands every message class to ProtosMapper so replies can be decoded by max/min type.
     */
    public static void registerProtocols() {
        // Requests are listed along with responses, so every min type in MsgMinType has a class
        // registered for it.
        ProtosMapper.add(new Class[]{
                UserInfoReq.class,
                UserInfoRsp.class,
                UserInfoModReq.class,
                FansNumReq.class,
                FansNumRsp.class});
    }
}
