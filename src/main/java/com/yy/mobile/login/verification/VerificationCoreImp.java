/*
 * Runs the image-captcha flow for one pending verification at a time. Decoded server responses
 * arrive in onProtocolSuccess, which stores the challenge id, task id and decoded bitmap in
 * rspData and posts show or dismiss dialog events on PluginBus. The UI then calls executeVerify,
 * reqChangeImageCode or cancelVerify. Each sends a VerifyImageCodeReq that echoes the stored id
 * and task id and differs only in verifyType. All three do nothing until a need-code response has
 * filled rspData, and both cancelling and a no-code response clear it.
 */
package com.yy.mobile.login.verification;

import android.graphics.Bitmap;

import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.imageloader.ImageUtil;
import com.yy.mobile.login.event.IVerificationClient_dismissDialog_EventArgs;
import com.yy.mobile.login.event.IVerificationClient_showVerityDialog_EventArgs;
import com.yy.mobile.plugin.ycloud.PluginBus;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.ent.ProtosMapper;
import com.garvato.core.ent.event.IEntClient_onReceive_EventArgs;
import com.garvato.core.ent.protos.IEntProtocol;

/**
 * 统一验证码管理器，处理统一验证码请求
 */
@DartsRegister(dependent = IVerificationCore.class)
public class VerificationCoreImp extends AbstractBaseCore implements IVerificationCore {

    private final static String TAG = "VerificationCoreImp";
    /**
     * Non-null while a challenge is open; it holds the id and taskId that every outgoing request
     * must echo back.
     */
    private VerityCodeInfo rspData;

    public VerificationCoreImp() {
        super.onEventBind();
        VerificationProtocol.registerProtocols();

        // Registers this instance with ProtosMapper under max type 1102, the same max type that
        // both verification messages report.
        ProtosMapper.registerAbstractCore(VerificationProtocol.MsgMaxType.ARTIST_FANS_GROWTH_SYS.longValue(), this);
    }

    /**
     * 处理需要验证码的响应
     */
    @Override
    public void onProtocolSuccess(IEntClient_onReceive_EventArgs busEventArgs)
    {
        IEntProtocol entProtocol = busEventArgs.getProtocol();
        if (entProtocol == null) {
            return;
        }

        // Only min type 51, the need-image-code response, is handled; any other protocol passed in
        // is ignored.
        if(entProtocol.getMinType().equals(VerificationProtocol.NeedImageCodeRsp.sMinType))
        {
            VerificationProtocol.NeedImageCodeRsp rsp = (VerificationProtocol.NeedImageCodeRsp) entProtocol;
            // Result 0 means the call succeeded and operation says what to do next; 120, 121 and
            // 123 are rate-limit codes that are only logged, and any other value is dropped
            // silently.
            switch(rsp.result.intValue())
            {
                case 0://成功
                {
                    switch(rsp.operation.intValue())
                    {
                        case 0: //没有验证码
                            MLog.info(TAG, "[verification].[result:dismissDialog]");

                            // Clearing the stored challenge turns later execute, refresh and
                            // cancel calls into no-ops until a new need-code response arrives.
                            if(rspData != null) {
                                rspData = null;
                            }

                            PluginBus.INSTANCE.get().post(new IVerificationClient_dismissDialog_EventArgs());
                            break;

                        case 1: //需要验证码
                            MLog.info(TAG, "[verification].[result:need code].id=" + rsp.id);

                            // A dialog is shown only for the first need-code response; while
                            // rspData is set, a repeated operation 1 leaves the current id, taskId
                            // and image untouched and posts nothing.
                            if(rspData == null) {
                                rspData = new VerityCodeInfo();
                                rspData.setVerityData(rsp);

                                MLog.info(TAG, "[verification].[result:alertdialog].id=" + rsp.id);
                                // 0：新的验证
                                PluginBus.INSTANCE.get().post(new IVerificationClient_showVerityDialog_EventArgs (0, rspData.codeBmp));
                            }

                            break;

                        case 2: // 验证码错误：重新获取图片码
                            MLog.info(TAG, "[verification].[result:code error].id=" + rsp.id);

                            // Unlike operation 1, an existing challenge is overwritten with the
                            // new id, taskId and image, and an event with code 2 is posted every
                            // time.
                            if(rspData == null) {
                                rspData = new VerityCodeInfo();
                            }

                            rspData.setVerityData(rsp);
                            PluginBus.INSTANCE.get().post(new IVerificationClient_showVerityDialog_EventArgs (2, rspData.codeBmp));
                            break;

                        case 3: // 程序错误: 重新获取图片码
                            MLog.info(TAG, "[verification].[result:req new code].id=" + rsp.id);

                            if(rspData == null) {
                                rspData = new VerityCodeInfo();
                            }
                            rspData.setVerityData(rsp);
                            // Operation 3 is reported to listeners as event code 4, not 3.
                            PluginBus.INSTANCE.get().post(new IVerificationClient_showVerityDialog_EventArgs (4, rspData.codeBmp));
                            break;
                    }
                    break;
                }

                case 120: // 操作太频繁(UA限制)
                    MLog.info(TAG, "[verification].error=120");
                    //操作失败暂不提示，请稍后再试
                    break;

                case 121: // 操作过于频繁，您已经被限制操作
                    MLog.info(TAG, "[verification].error=121");
                    //操作失败，您已经被限制操作
                    break;

                case 123:   // 操作过于频繁，操作被限制
                    MLog.info(TAG, "[verification].error=123");
                    //操作失败，暂无权限，有疑问请联系客服
                    break;
            }

        }
    }

    /**
     * 将图片数据byte[]转换成Bitmap对象
     * @param imageByte
     * @return
     */
    private Bitmap toBitMap(byte[] imageByte)
    {
        // Returns null when decoding throws; Throwable is caught, so out-of-memory errors are
        // covered too, and a posted codeBmp may therefore be null.
        MLog.info(TAG, "[verification].imageSize=" + (imageByte == null ? 0 : imageByte.length));

        Bitmap bmp = null;
        try
        {
            bmp = ImageUtil.decodeSampledBitmapFromByteArray(imageByte,ImageConfig.defaultImageConfig());
        }
        catch (Throwable err)
        {
            MLog.error(TAG, "[verification].error=" + err.getMessage());
            System.gc();
        }

        return bmp;
    }

    /**
     * 执行验证/等待
     */
    @Override
    public void executeVerify(String code)
    {
        if(rspData != null) {
            // verifyType 0 asks the server to check the typed code; rspData is kept here, and only
            // a later response (operation 0 clears it, 2 or 3 replaces it) changes it.
            VerificationProtocol.VerifyImageCodeReq req = new VerificationProtocol.VerifyImageCodeReq();
            req.id = rspData.id;
            req.taskId = new Uint32(rspData.taskId);
            req.code = code;
            req.verifyType = new Uint32(0);

            MLog.info(TAG, "[verification].[executeVerify] id=" + req.id + ",taskId=" + req.taskId + ",code=" + code + ",uid=" + LoginUtil.getUid());
            sendEntRequest(req);
        }
    }

    /**
     * 取消验证
     */
    @Override
    public void cancelVerify()
    {
        if(rspData != null) {
            VerificationProtocol.VerifyImageCodeReq req = new VerificationProtocol.VerifyImageCodeReq();
            req.id = rspData.id;
            req.taskId = new Uint32(rspData.taskId);
            // verifyType 1 cancels; unlike verify, no code is set on the request.
            req.verifyType = new Uint32(1);

            MLog.info(TAG, "[verification].[cancelVerify] id=" + req.id + ",taskId=" + req.taskId + ",uid="+LoginUtil.getUid());
            sendEntRequest(req);

            if(rspData != null)
            {
                // Cleared after sending, so a second cancel sends nothing.
                rspData = null;
            }
        }
    }

    /**
     * 请求刷新验证码
     */
    @Override
    public void reqChangeImageCode()
    {
        if(rspData != null) {
            VerificationProtocol.VerifyImageCodeReq req = new VerificationProtocol.VerifyImageCodeReq();
            req.id = rspData.id;
            req.taskId = new Uint32(rspData.taskId);
            // verifyType 2 requests a fresh image; code stays unset and the stored challenge is
            // kept.
            req.verifyType = new Uint32(2);

            MLog.info(TAG, "[verification].[reqChangeImageCode] id=" + req.id + ",taskId=" + req.taskId + ",uid=" + LoginUtil.getUid());
            sendEntRequest(req);
        }
    }

    /**
     * 验证码相关信息
     */
    private class VerityCodeInfo
    {
        public String id;
        /**
         * Kept as a Java int via Uint32.intValue and wrapped in a new Uint32 for each outgoing
         * request.
         */
        public int taskId;
        public Bitmap codeBmp = null;

        public void setVerityData(VerificationProtocol.NeedImageCodeRsp rsp)
        {
            this.id = rsp.id;
            this.taskId = rsp.taskId.intValue();
            // The bitmap is decoded synchronously inside this call and may be null when decoding
            // fails.
            this.codeBmp = toBitMap(rsp.image);
        }
    }
}
