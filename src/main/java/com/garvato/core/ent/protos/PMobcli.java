/*
 * Builds and parses the wire packet for ent messages with the yyprotocol Pack/Unpack codec.
 * MobPacket marshals a MobHead and then the body as a 32-bit length-prefixed byte array, and
 * unmarshals them in the same order. MobHead holds two uint16 types and a map from uint16 tag to
 * string. Its setters each fill one KeyEnum tag from BasicConfig's application context, the
 * package manager, Build, UUID or GuidFactory, and write an empty string when the source is
 * missing. The getters read tags back, so a parsed head can be checked for appData, the
 * receive-timeout flag, trace id, anchor uid and pts.
 */
package com.garvato.core.ent.protos;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.guid.GuidFactory;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint16;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The envelope of every ent message on the service channel: a head (max/min type and a tagged
 * string map) followed by the message body.
 */
public class PMobcli {

    /** Wire layout: head, then the body with a uint32 length. */
    public static class MobPacket implements Marshallable {
        /**
         * A fresh packet marshals as types 0 and 0, an empty map and a zero-length body.
         */
        public MobHead head = new MobHead();
        public byte[] data = new byte[0];

        @Override
        public void marshall(Pack pack) {
            // Order matters: unmarshall reads the head first and then the length-prefixed body, so
            // both methods must change together.
            pack.push(head);
            pack.push32(data);
        }

        @Override
        public void unmarshall(Unpack unpack) {
            // The head is decoded into the existing MobHead, which replaces its types and map;
            // data gets a new array.
            head.unmarshall(unpack);
            data = unpack.popBytes32();
        }

        /**
         * Fills bs with the bytes of the whole packet; the name mirrors IEntProtocol's
         * toString(ByteString), not Object.toString.
         */
        public void toString(ByteString bs) {
            Pack pack = new Pack();
            marshall(pack);
            bs.setBytes(pack.toBytes());
        }

        public void unString(ByteString bs) {
            unmarshall(new Unpack(bs.getBytes()));
        }

        @Override
        public String toString() {
            // Logs only the body length, 0 for a null body, never the body contents.
            return "MobPacket{head=" + head + ", data=" + (data == null ? 0 : data.length) + "B}";
        }
    }

    /** Wire layout: maxType, minType (uint16 each), then the extend map (uint16 key, string value). */
    public static class MobHead implements Marshallable {
        /**
         * Eight hex characters chosen once per class load, so appData values from separate process
         * runs are unlikely to collide; the counter below makes each value unique within the
         * process.
         */
        private static final String APP_DATA_PREFIX = UUID.randomUUID().toString().substring(0, 8);
        /**
         * Shared by all heads; incrementAndGet gives concurrent setAppData calls distinct numbers,
         * starting at 1.
         */
        private static final AtomicLong APP_DATA_SEQ = new AtomicLong();

        public Uint16 maxType = new Uint16(0);
        public Uint16 minType = new Uint16(0);
        /**
         * Keys are Uint16 wrappers, and get() builds a new Uint16 for each lookup, so lookups
         * depend on Uint16 comparing by value.
         */
        public Map<Uint16, String> extend = new HashMap<>();

        /**
         * The number, not the name, becomes the map key, so a peer reads a tag only by these
         * values from 1 to 19.
         */
        public enum KeyEnum {
            Tag_Sub_Cid(1),
            Tag_Platform(2),
            Tag_Device_Id(3),
            Tag_App_Data(4),
            Tag_Receive_Timeout(5),
            Tag_Version(6),
            Tag_Channel(7),
            Tag_Hdid(8),
            Tag_App_Id(9),
            Tag_Trace_Id(10),
            Tag_Host_Version(11),
            Tag_Host_Name(12),
            Tag_Host_Id(13),
            Tag_Host_Extend_Info(14),
            Tag_Test_Env_Name(15),
            Tag_Test_Env_Group(16),
            Tag_Content_Type(17),
            Tag_Anchor_uid(18),
            Tag_Pts(19);

            private final int value;

            KeyEnum(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }

        public static final String CONTENT_TYPE_PROTOBUF = "protobuf";

        /**
         * Stores null as an empty string, so a tag that was set reads back non-null, unlike a tag
         * never set, which reads null.
         */
        private void put(KeyEnum key, String value) {
            extend.put(new Uint16(key.getValue()), value == null ? "" : value);
        }

        public String get(KeyEnum key) {
            return extend.get(new Uint16(key.getValue()));
        }

        /**
         * A missing tag passes null into StringUtils.safeParseLong.
         */
        private long getLong(KeyEnum key) {
            return StringUtils.safeParseLong(get(key));
        }

        private static Context context() {
            return BasicConfig.getInstance().getAppContext();
        }

        /**
         * Returns null without a context or when the package lookup throws; setHostVersion turns
         * that into an empty string.
         */
        private static PackageInfo packageInfo() {
            Context ctx = context();
            if (ctx == null) {
                return null;
            }
            try {
                return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            } catch (Exception e) {
                return null;
            }
        }

        public void setSubCid(long subCid) {
            put(KeyEnum.Tag_Sub_Cid, String.valueOf(subCid));
        }

        public void setPlatformAndroid() {
            put(KeyEnum.Tag_Platform, "android");
        }

        public void setDevicesId() {
            // Tag_Device_Id and Tag_Hdid both take the same GuidFactory guid.
            put(KeyEnum.Tag_Device_Id, GuidFactory.getInstance().getGuid());
        }

        /**
         * Gives the head a fresh appData, unique per request in this process. The reply carries it
         * back; a head without appData is a broadcast.
         */
        public void setAppData(boolean receiveAfterTimeout) {
            // Example: with prefix a1b2c3d4, the first call in the process gives a1b2c3d4-1 and
            // the next gives a1b2c3d4-2. Calling it again on the same head overwrites the tag.
            put(KeyEnum.Tag_App_Data, APP_DATA_PREFIX + "-" + APP_DATA_SEQ.incrementAndGet());
            // Sent as "1" or "0"; isReceiveTimeout treats only exactly "1" as true, so a missing
            // tag reads as false.
            put(KeyEnum.Tag_Receive_Timeout, receiveAfterTimeout ? "1" : "0");
        }

        public String getAppData() {
            return get(KeyEnum.Tag_App_Data);
        }

        public boolean isReceiveTimeout() {
            return "1".equals(get(KeyEnum.Tag_Receive_Timeout));
        }

        public void setVersion() {
            Context ctx = context();
            put(KeyEnum.Tag_Version, ctx == null ? "" : String.valueOf(VersionUtil.getLocalVer(ctx)));
        }

        public void setChannel() {
            Context ctx = context();
            String channel = null;
            try {
                // metaData is null when the manifest declares none; that case, and any exception,
                // leave channel null, which put stores as an empty string.
                if (ctx != null && ctx.getApplicationInfo().metaData != null) {
                    channel = ctx.getApplicationInfo().metaData.getString("channel");
                }
            } catch (Exception ignored) {
                // no channel meta-data
            }
            put(KeyEnum.Tag_Channel, channel);
        }

        public void setHdid() {
            put(KeyEnum.Tag_Hdid, GuidFactory.getInstance().getGuid());
        }

        public void setAppId() {
            Context ctx = context();
            put(KeyEnum.Tag_App_Id, ctx == null ? "" : ctx.getPackageName());
        }

        public void setTraceId() {
            // A new UUID with its dashes removed, giving 32 hex characters on every call.
            put(KeyEnum.Tag_Trace_Id, UUID.randomUUID().toString().replace("-", ""));
        }

        public String getTraceId() {
            return get(KeyEnum.Tag_Trace_Id);
        }

        public void setHostVersion() {
            PackageInfo info = packageInfo();
            // versionName itself can be null, and put maps that to an empty string as well.
            put(KeyEnum.Tag_Host_Version, info == null ? "" : info.versionName);
        }

        public void setHostName() {
            Context ctx = context();
            // loadLabel returns a CharSequence, turned into a string with String.valueOf.
            put(KeyEnum.Tag_Host_Name, ctx == null ? "" : String.valueOf(ctx.getApplicationInfo().loadLabel(ctx.getPackageManager())));
        }

        public void setHostId() {
            Context ctx = context();
            // Same value as Tag_App_Id: both are the package name.
            put(KeyEnum.Tag_Host_Id, ctx == null ? "" : ctx.getPackageName());
        }

        public void setHostExtendInfo() {
            // Example: manufacturer X, model Y and release 12 give X_Y_12.
            put(KeyEnum.Tag_Host_Extend_Info, Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE);
        }

        public void setTestEnvNameGroup(String name, int group) {
            // The group is sent as its decimal string, and a null name becomes an empty string.
            put(KeyEnum.Tag_Test_Env_Name, name);
            put(KeyEnum.Tag_Test_Env_Group, String.valueOf(group));
        }

        public void setProtobufContentType() {
            put(KeyEnum.Tag_Content_Type, CONTENT_TYPE_PROTOBUF);
        }

        public long getPTS() {
            return getLong(KeyEnum.Tag_Pts);
        }

        public long getAnchorUid() {
            return getLong(KeyEnum.Tag_Anchor_uid);
        }

        @Override
        public void marshall(Pack pack) {
            // Field order is maxType, minType, then the map, and unmarshall reads in exactly this
            // order.
            pack.push(maxType);
            pack.push(minType);
            MarshalContainer.marshalMapUint16String(pack, extend);
        }

        @Override
        public void unmarshall(Unpack unpack) {
            maxType = unpack.popUint16();
            minType = unpack.popUint16();
            // A new map replaces the old one, so no tag from an earlier setter or parse survives
            // into the decoded head.
            extend = new HashMap<>();
            UnmarshalContainer.unmarshalMapUint16String(unpack, extend);
        }

        @Override
        public String toString() {
            return "MobHead{max=" + maxType + ", min=" + minType + ", extend=" + extend + "}";
        }
    }
}
