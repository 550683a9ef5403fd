/*
 * Request and response messages for a timestamp query, both under max type 0x60 with min types
 * 0x130 for the request and 0x131 for the response. The request packs only its string map. The
 * response reads an Int64 into ts and then a string map, so the sender must write them in that
 * order.
 */
package com.garvato.core.time;

import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.Int64;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;
import com.garvato.core.ent.protos.EntProtocolAdapter;

import java.util.HashMap;
import java.util.Map;

public class MobTimestampProtocol {
    /**
     * Shared by request and response; only the min type tells the two apart.
     */
    public static final class MsgMaxType {
        public static final Uint32 MSG_MAX_MOB_TIMESTAMP = new Uint32(0x60);
    }

    public static class MsgMinType {
        public static final Uint32 MSG_MIN_MOB_TIMESTAMP_REQ = new Uint32(0x130);
        public static final Uint32 MSG_MIN_MOB_TIMESTAMP_RSP = new Uint32(0x131);
    }

    public static class MobTimestampReq extends EntProtocolAdapter {
        public Map<String, String> extendsInfo = new HashMap<String, String>();

        public MobTimestampReq()  {
            super(MsgMaxType.MSG_MAX_MOB_TIMESTAMP, MsgMinType.MSG_MIN_MOB_TIMESTAMP_REQ);
        }

        @Override
        public void toString(ByteString result) {
            Pack pack = new Pack();
            MarshalContainer.marshalMapStringString(pack, extendsInfo);
            result.setBytes(pack.toBytes());
        }
    }

    public static class MobTimestampResp extends EntProtocolAdapter {
        public Int64 ts;
        public Map<String, String> extendsInfo = new HashMap<String, String>();

        public MobTimestampResp()  {
            super(MsgMaxType.MSG_MAX_MOB_TIMESTAMP, MsgMinType.MSG_MIN_MOB_TIMESTAMP_RSP);
        }

        @Override
        public void unString(ByteString data) {
            // Reading order must match the packed layout: ts first, then the map.
            Unpack unpack = new Unpack(data.getBytes());
            ts = unpack.popInt64();
            // Entries are added into the map already held by extendsInfo rather than a new one.
            UnmarshalContainer.unmarshalMapStringString(unpack, extendsInfo);
        }

    }
}
