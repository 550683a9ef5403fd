/*
 * Defines the two wire messages of the image-verification exchange, both under max type 1102. The
 * first is a server response, min type 51, that carries the challenge; the second is a client
 * request, min type 52, that answers it. registerProtocols hands both classes to ProtosMapper.
 * Each class marshals in one direction only: the response only unpacks and the request only packs.
 */
package com.yy.mobile.login.verification;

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

/****
 * 统一验证码
 *****/
public class VerificationProtocol {
    public static final class MsgMaxType {
        /**
         * Shared by both messages and used by VerificationCoreImp when it registers itself with
         * ProtosMapper.
         */
        public static final Uint32 ARTIST_FANS_GROWTH_SYS = new Uint32(1102);   // 系统
    }

    public static class MsgMinType {

        public static final Uint32 LA_COMMON_NEED_IMAGECODE_RSP = new Uint32(51);   // 需要验证码

        public static final Uint32 LA_COMMON_VERIFY_IMAGECODE_REQ = new Uint32(52); // 验证验证码
    }

    public static void registerProtocols() {
        // VerificationCoreImp calls this in its constructor, before it registers itself for max
        // type 1102.
        ProtosMapper.add(new Class[]{NeedImageCodeRsp.class,
                VerifyImageCodeReq.class});
    }

    /**
     * 需要图形验证码下响应
     */
    public static class NeedImageCodeRsp implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.ARTIST_FANS_GROWTH_SYS;
        public static final Uint32 sMinType = MsgMinType.LA_COMMON_NEED_IMAGECODE_RSP;
        public String appdata;
        public Uint32 result;     // 0:成功，其它：错误码   操作太频繁（UA限制，类似发图太频繁） 120|操作过于频繁，您的账号操作被限制 121|操作过于频繁，系统多次检测到您
        public Uint32 operation;    // 响应操作，0：无验证码，可以进行业务流程；1：需要验证码，弹框显示图片，待验证结果；2：验证码错误，重新获取图片码，更新UI显示；3：程序错误，重新获取图片码
        public Uint32 taskId;       // 上行自定义的ID
        public String id;           // 验证的临时ID，同验证时请求的id
        public byte[] image;        // 图片数据
        public Map<String, String> extend = new HashMap<String, String>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        /**
         * Empty because in the shown code this message is only decoded, never serialized.
         */
        @Override
        public void toString(ByteString byteString) {

        }

        @Override
        public void unString(ByteString byteString) {
            // Fields are popped in a fixed wire order: appdata, result, operation, taskId, id,
            // image, then the string map; moving any pop would misread every field after it.
            Unpack u = new Unpack(byteString.getBytes());
            this.appdata = u.popString();
            this.result = u.popUint32();
            this.operation = u.popUint32();
            this.taskId = u.popUint32();
            this.id = u.popString();
            this.image = u.popBytes();
            // Fills the extend map created when the object is constructed rather than replacing
            // it.
            UnmarshalContainer.unmarshalMapStringString(u, this.extend);
        }
    }

    /**
     * 验证码
     */
    public static class VerifyImageCodeReq implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.ARTIST_FANS_GROWTH_SYS;
        public static final Uint32 sMinType = MsgMinType.LA_COMMON_VERIFY_IMAGECODE_REQ;
        public String appdata;
        public Uint32 taskId;       // 自定义ID，接收响应原样返回
        public String id;           // 验证的临时ID，同请求需要验证码时的业务id，形如：审核ID等
        public String code;         // 用户输入的验证码
        public Uint32 verifyType;   // 验证类型: 0 直接进行验证， 1：取消验证(切换帐号、手机帐号退出），2：刷新验证码
        /**
         * Never filled by VerificationCoreImp, so requests carry an empty map.
         */
        public Map<String, String> extend = new HashMap<String, String>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString byteString) {
            // Pushes appdata, taskId, id, code, verifyType and then extend in fixed order, then
            // replaces the ByteString's bytes with the packed result; VerificationCoreImp never
            // sets appdata, and cancel and refresh also leave code unset.
            Pack p = new Pack();
            p.push(this.appdata);
            p.push(this.taskId);
            p.push(this.id);
            p.push(this.code);
            p.push(this.verifyType);
            MarshalContainer.marshalMapStringString(p, this.extend);
            byteString.setBytes(p.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }
    }

}
