/*
 * Defines the messages of the mobile log collection exchange. Every class carries the same max
 * type and its own min type, each returned from a static field, so all instances of a class report
 * the same pair. Outgoing requests write their fields with Pack in toString(ByteString) and leave
 * unString empty. Incoming notices and responses read with Unpack in unString and leave
 * toString(ByteString) empty. Each class's push or pop order is its wire layout, and
 * registerProtocols hands all seven classes to ProtosMapper.
 */
package com.yy.mobile.plugin.ycloud.logupload;

import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;
import com.garvato.core.ent.ProtosMapper;
import com.garvato.core.ent.protos.IEntProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogUploadProtocol {
    /**
     * 日志收集消息的最大类型和最小类型
     */

    public static final class MsgMaxType {
        /**
         * Shared by all seven message classes; only the min type tells them apart.
         */
        public static final Uint32 MSG_MAX_MOBILE_USERINFO = new Uint32(0x00000C26);
    }

    public static class MsgMinType {
        public static final Uint32 MOB_LOGCOLLECT_NOIFY = new Uint32(0x00000091);             //移动端日志收集通知
        public static final Uint32 MOB_LOGCOLLECT_STATUS_REQ = new Uint32(0x00000092);        //获取移动端日志上传状态请求
        public static final Uint32 MOB_LOGCOLLECT_STATUS_RSP = new Uint32(0x00000093);        //获取移动端日志上传状态响应
        public static final Uint32 MOB_LOGCOLLECT_UPLOAD_REQ = new Uint32(0x00000094);        //保存移动端日志文件地址请求
        public static final Uint32 MOB_LOGCOLLECT_UPLOAD_RSP = new Uint32(0x00000095);        //保存移动端日志文件地址响应
        public static final Uint32 MOB_LOGCOLLECT_NOTIFY_ACK_REQ = new Uint32(0x00000096);    //日志收集返回rt核对日志请求
        public static final Uint32 MOB_LOGCOLLECT_NOTIFY_ACK_RSP = new Uint32(0x00000097);    //日志收集返回rt核对日志响应
    }

    /**
     * 移动端日志收集通知
     */
    public static class PMobLogCollectNotify implements IEntProtocol {
        /**
         * This static pair is what getMaxType and getMinType return for every instance.
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.MOB_LOGCOLLECT_NOIFY;
        /**
         * Starts empty and is filled in place by unString rather than replaced.
         */
        public Map<String, String> extendInfo = new HashMap<>();// 扩展信息

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        /**
         * Encoding is a no-op because this notice is only received; bs is left as passed in.
         */
        @Override
        public void toString(ByteString bs) {

        }

        @Override
        public void unString(ByteString bs) {
            // The whole payload is one string-to-string map, so extendInfo is the only field read.
            Unpack unpack = new Unpack(bs.getBytes());
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public String toString() {
            return "PMobLogCollectNotify{" +
                    "extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * 移动端日志文件地址
     */
    public static class PMobLogCollectUploadReq implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.MOB_LOGCOLLECT_UPLOAD_REQ;
        /**
         * Packs as 0 unless it is assigned before toString(ByteString) is called.
         */
        public Uint64 id = new Uint64(0);                   //收集的日志流水号
        String logurl = "";             //压缩包上传到bs2返回的url
        public Map<String, String> extendInfo = new HashMap<>();// 扩展信息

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
            // The wire layout is the Uint64 id, then logurl as a string, then the extendInfo map;
            // reordering these pushes changes the bytes the peer receives.
            Pack pack = new Pack();
            pack.push(id);
            pack.push(logurl);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            // The caller's ByteString receives the packed bytes; nothing is returned.
            bs.setBytes(pack.toBytes());
        }

        /**
         * Decoding is a no-op, since this request is only sent.
         */
        @Override
        public void unString(ByteString bs) {

        }

        @Override
        public String toString() {
            return "PMobLogCollectUploadReq{" +
                    "logurl='" + logurl + '\'' +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    public static class PMobLogCollectUploadRsp implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.MOB_LOGCOLLECT_UPLOAD_RSP;
        /**
         * Holds 0 until unString replaces it with the value popped from the payload.
         */
        public Uint32 result = new Uint32(0);          //请求的结果
        public Map<String, String> extendInfo = new HashMap<>();// 扩展信息

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        /**
         * Encoding is a no-op; only unString fills this response.
         */
        @Override
        public void toString(ByteString bs) {

        }

        @Override
        public void unString(ByteString bs) {
            Unpack unpack = new Unpack(bs.getBytes());
            // result is popped before the map because it comes first in the payload; swapping the
            // two reads would misparse both fields.
            result = unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public String toString() {
            return "PMobLogCollectUploadRsp{" +
                    "result=" + result +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * 获取日志上传状态请求
     */
    public static class PMobLogCollectStatusReq implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.MOB_LOGCOLLECT_STATUS_REQ;
        public Map<String, String> extendInfo = new HashMap<>();// 扩展信息

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        /**
         * The payload is only the map, and an empty extendInfo is still passed through
         * marshalMapStringString.
         */
        @Override
        public void toString(ByteString bs) {
            Pack pack = new Pack();
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            bs.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString bs) {

        }
    }

    public static class PMobLogCollectStatusRsp implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.MOB_LOGCOLLECT_STATUS_RSP;
        public Uint32 result = new Uint32(0);          //请求的结果
        /**
         * Package-private and filled by unString; each list element is one map of key-value pairs.
         */
        List<Map<String, String>> content = new ArrayList<>();//各条日志的上传状态
        public Map<String, String> extendInfo = new HashMap<>();// 扩展信息

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        /**
         * Encoding is a no-op; this response is only decoded.
         */
        @Override
        public void toString(ByteString bs) {

        }

        @Override
        public void unString(ByteString bs) {
            // Pops in wire order: the Uint32 result, then the list of maps, then extendInfo.
            Unpack unpack = new Unpack(bs.getBytes());
            result = unpack.popUint32();
            UnmarshalContainer.unmarshalColMapStringString(unpack, content);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public String toString() {
            return "PMobLogCollectStatusRsp{" +
                    "result=" + result +
                    ", content=" + content +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * 日志收集通知确认请求
     */

    public static class PMobLogCollectNotifyAckReq implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.MOB_LOGCOLLECT_NOTIFY_ACK_REQ;
        /**
         * Defaults to an empty string, so an unset session id still has a value to push.
         */
        public String sessionID = "";
        public Map<String, String> extendInfo = new HashMap<>();// 扩展信息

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
            // The wire layout is sessionID as a string, followed by the extendInfo map.
            Pack pack = new Pack();
            pack.push(sessionID);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            bs.setBytes(pack.toBytes());
        }

        /**
         * Decoding is a no-op; this acknowledgement request is only sent.
         */
        @Override
        public void unString(ByteString bs) {

        }
    }

    public static class PMobLogCollectNotifyAckRsp implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.MOB_LOGCOLLECT_NOTIFY_ACK_RSP;
        /**
         * Stays 0 until unString pops the first value of the payload into it.
         */
        public Uint32 result = new Uint32(0);	  //请求的结果
        public Map<String, String> extendInfo = new HashMap<>();// 扩展信息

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
            // Same layout as the upload response: the Uint32 result, then the map.
            Unpack unpack = new Unpack(bs.getBytes());
            result = unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public String toString() {
            return "PMobLogCollectNotifyAckRsp{" +
                    "result=" + result +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * 注册消息解析
     */
    public static void registerProtocols() {
        // All seven message classes go to ProtosMapper in one call; a class left out of this array
        // is not passed to it.
        ProtosMapper.add(new Class[]{
                PMobLogCollectNotify.class,
                PMobLogCollectStatusReq.class,
                PMobLogCollectStatusRsp.class,
                PMobLogCollectUploadReq.class,
                PMobLogCollectUploadRsp.class,
                PMobLogCollectNotifyAckReq.class,
                PMobLogCollectNotifyAckRsp.class});
    }
}
