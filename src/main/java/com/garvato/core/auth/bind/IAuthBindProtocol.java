/*
 * Defines the wire format for the bind query: a request that is only serialized and a response
 * that is only deserialized. Both carry the same max type and are told apart by min types 9 and
 * 10. registerProtocols hands both classes to ProtosMapper, so the core can send one and receive
 * the other. The field order in toString and unString is the byte layout and has to match what the
 * peer writes and reads.
 */
package com.garvato.core.auth.bind;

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

public class IAuthBindProtocol {
    /**
     * Called from the bind core's constructor, before that core registers itself for
     * MSG_MAX_IAUTH_BIND.
     */
    public static void registerProtocols() {
        ProtosMapper.add(
                IAuthBindReq.class,
                IAuthBindRsp.class
        );
    }

    public static final class MsgMaxType {
        public static final Uint32 MSG_MAX_IAUTH_BIND = new Uint32(0xCEA);
    }

    public static class MsgMinType {
        /**
         * Request and response share the max type, so these min types are the only way to tell
         * them apart, and the core checks them when a reply arrives.
         */
        public static final Uint32 MSG_MIN_IAUTH_BIND_REQ = new Uint32(9);
        public static final Uint32 MSG_MIN_IAUTH_BIND_RSP = new Uint32(10);
    }

    public static class IAuthBindReq implements IEntProtocol {
        public Uint32 uid = new Uint32(0);
        public Uint32 appId = new Uint32(0);
        /**
         * Written as a string-to-string map after uid and appId; an empty map is still passed to
         * the marshaller, and only a null one is left out.
         */
        public Map<String, String> extendInfo = new HashMap<>();
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_IAUTH_BIND;
        public static final Uint32 sMinType = MsgMinType.MSG_MIN_IAUTH_BIND_REQ;

        public IAuthBindReq() {
        }

        /**
         * A request is never decoded here, so unString does nothing.
         */
        @Override
        public void unString(ByteString bs) {
        }

        @Override
        public void toString(ByteString bs) {
            // Byte order is uid, then appId, then the optional map; changing this order changes
            // the message the other side reads.
            Pack pack = new Pack();
            pack.push(uid);
            pack.push(appId);
            if (extendInfo != null) {
                MarshalContainer.marshalMapStringString(pack, extendInfo);
            }
            bs.setBytes(pack.toBytes());
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public String toString() {
            return "IAuthBindReq{" +
                    "uid=" + uid +
                    ", appId=" + appId +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    public static class IAuthBindRsp implements IEntProtocol {
        /**
         * Holds a JSON text that IAuthBindCoreImpl parses for code and data fields.
         */
        public String resultMsg;
        public Map<String, String> extendInfo = new HashMap<>();
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_IAUTH_BIND;
        public static final Uint32 sMinType = MsgMinType.MSG_MIN_IAUTH_BIND_RSP;

        public IAuthBindRsp() {
        }

        @Override
        public void unString(ByteString bs) {
            // Reads in wire order: resultMsg first, then the map, which is filled into the
            // existing extendInfo instance rather than a new one.
            Unpack unpack = new Unpack(bs.getBytes());
            resultMsg = unpack.popString();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        /**
         * A response is only decoded by this code, so encoding stays empty.
         */
        @Override
        public void toString(ByteString bs) {

        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public String toString() {
            return "IAuthBindRsp{" +
                    ", resultMsg='" + resultMsg + '\'' +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }
}
