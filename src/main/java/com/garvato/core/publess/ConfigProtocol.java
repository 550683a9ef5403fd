/*
 * Defines the config-centre request and response as IEntProtocol types under one max type. Both
 * classes can encode and decode. toString(ByteString) pushes fields in a fixed order, putting ""
 * in place of null strings and a zero Int64 in place of a null version. unString pops the fields
 * back in the same order. A private nonNull helper serves both encoders, and registerProtocols
 * lists both classes with ProtosMapper.
 */
package com.garvato.core.publess;

import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.Int64;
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
 * Config-centre messages: the client asks for every item of a bss newer than the version it has,
 * the server answers with the bss version and the item map.
 */
public class ConfigProtocol {

    public static final class MsgMaxType {
        public static final Uint32 MSG_MAX_MOB_CONFIG = new Uint32(0x00000C3A);
    }

    public static class MsgMinType {
        public static final Uint32 MSG_MIN_MOB_CONFIG_REQ = new Uint32(0x00000001);
        public static final Uint32 MSG_MIN_MOB_CONFIG_RSP = new Uint32(0x00000002);
    }

    /**
     * 配置请求. Body: bssCode, bssVersion (Int64), bssMode, version, client, osVersion, market,
     * net, isp, model (strings), then extendInfo.
     */
    public static class MobConfigRequestMsg implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOB_CONFIG;
        public static final Uint32 sMinType = MsgMinType.MSG_MIN_MOB_CONFIG_REQ;
        public String bssCode = "";
        public Int64 bssVersion = new Int64(0);
        public String bssMode = "";
        public String version = "";
        public String client = "";
        public String osVersion = "";
        /** May be null (no market key); sent as "". */
        public String market = "";
        public String net = "";
        public String isp = "";
        public String model = "";
        public Map<String, String> extendInfo = new HashMap<>();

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
            // Each string passes through nonNull, so a null field still takes its slot as an empty
            // string. This keeps every later field at its expected position in the body.
            pack.push(nonNull(bssCode));
            // A null version is still sent, as 0, rather than left out, for the same alignment
            // reason: bssVersion = null goes out as Int64(0).
            pack.push(bssVersion == null ? new Int64(0) : bssVersion);
            pack.push(nonNull(bssMode));
            pack.push(nonNull(version));
            pack.push(nonNull(client));
            pack.push(nonNull(osVersion));
            pack.push(nonNull(market));
            pack.push(nonNull(net));
            pack.push(nonNull(isp));
            pack.push(nonNull(model));
            // The map goes last, after model. Reordering any push breaks a peer that reads fields
            // by position.
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            bs.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString bs) {
            // Decoding mirrors toString field for field, so an encoded request reads back to the
            // same values. The exception is null strings, which come back as "" because they were
            // sent that way.
            Unpack unpack = new Unpack(bs.getBytes());
            bssCode = unpack.popString();
            bssVersion = unpack.popInt64();
            bssMode = unpack.popString();
            version = unpack.popString();
            client = unpack.popString();
            osVersion = unpack.popString();
            market = unpack.popString();
            net = unpack.popString();
            isp = unpack.popString();
            model = unpack.popString();
            // Entries go into the map the object already holds rather than into a new one.
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public String toString() {
            return "MobConfigRequestMsg{" +
                    "bssCode='" + bssCode + '\'' +
                    ", bssVersion=" + bssVersion +
                    ", bssMode='" + bssMode + '\'' +
                    ", version='" + version + '\'' +
                    ", market='" + market + '\'' +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * 配置响应. Body: bssCode, bssVersion (Int64), configs (item name to value), extendInfo.
     */
    public static class MobConfigResponseMsg implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOB_CONFIG;
        public static final Uint32 sMinType = MsgMinType.MSG_MIN_MOB_CONFIG_RSP;
        public String bssCode = "";
        public Int64 bssVersion = new Int64(0);
        public Map<String, String> configs = new HashMap<>();
        public Map<String, String> extendInfo = new HashMap<>();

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
            pack.push(nonNull(bssCode));
            // Uses the same null substitutions as the request, so a response built locally packs
            // without a null reaching Pack.
            pack.push(bssVersion == null ? new Int64(0) : bssVersion);
            MarshalContainer.marshalMapStringString(pack, configs);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            bs.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString bs) {
            Unpack unpack = new Unpack(bs.getBytes());
            bssCode = unpack.popString();
            bssVersion = unpack.popInt64();
            // configs must be read before extendInfo to match the encode order. Swapping the two
            // calls would put extendInfo's entries into configs.
            UnmarshalContainer.unmarshalMapStringString(unpack, configs);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public String toString() {
            return "MobConfigResponseMsg{" +
                    "bssCode='" + bssCode + '\'' +
                    ", bssVersion=" + bssVersion +
                    ", configs=" + configs +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Shared by both message classes. Every string either encoder pushes goes through it, so Pack
     * never receives a null string here.
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * 注册消息解析
     */
    public static void registerProtocols() {
        ProtosMapper.add(new Class[]{
                MobConfigRequestMsg.class,
                MobConfigResponseMsg.class});
    }
}
