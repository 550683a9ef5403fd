/*
 * Asks whether a uid is bound for an app id over the ent protocol channel and reports the answer
 * on RxBus. queryBindState sends an IAuthBindReq; the reply comes into onProtocolSuccess, which
 * parses the JSON text in resultMsg and posts IBindStateClient_onQueryBindState_EventArgs. All
 * setup happens in the constructor: it binds events, registers the request and response classes,
 * and then registers this core with ProtosMapper under the bind max type.
 */
package com.garvato.core.auth.bind;

import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.mobile.RxBus;
import com.yy.mobile.plugin.main.events.IBindStateClient_onQueryBindState_EventArgs;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.ent.ProtosMapper;
import com.garvato.core.ent.event.IEntClient_onReceive_EventArgs;
import com.garvato.core.ent.protos.IEntProtocol;

import org.json.JSONException;
import org.json.JSONObject;

@DartsRegister(dependent = IBindStateCore.class)
public class IAuthBindCoreImpl extends AbstractBaseCore implements IBindStateCore {

    private static final String TAG = "IAuthBindCoreImpl";

    public IAuthBindCoreImpl() {
        super();
        onEventBind();
        IAuthBindProtocol.registerProtocols();
        ProtosMapper.registerAbstractCore(IAuthBindProtocol.MsgMaxType.MSG_MAX_IAUTH_BIND.longValue(), this);
    }

    @Override
    public void onProtocolSuccess(IEntClient_onReceive_EventArgs busEventArgs) {
        final IEntProtocol entProtocol = busEventArgs.getProtocol();
        // Only the bind response min type is handled here; any other message of this max type is
        // ignored.
        if (entProtocol.getMinType().equals(IAuthBindProtocol.MsgMinType.MSG_MIN_IAUTH_BIND_RSP)) {
            final IAuthBindProtocol.IAuthBindRsp rsp = (IAuthBindProtocol.IAuthBindRsp) entProtocol;
            MLog.info(TAG, "bind--onReceive: IAuthBindProtocol rsp = " + rsp.toString());
            final String rspResult = rsp.resultMsg;
            // These defaults cover any missing key. They also cover any key not yet read when
            // parsing throws, so a malformed reply still posts an event.
            int code = 0;
            int bind_state = 0;
            String third_sub_sys = "";
            String source = "";

            try {
                final JSONObject obj = new JSONObject(rspResult);
                if (obj.has("code")) code = obj.getInt("code");
                // A data value of JSON null is skipped on purpose, since getJSONObject would throw
                // on it.
                if (obj.has("data") && !obj.isNull("data")) {
                    final JSONObject dataJSON = obj.getJSONObject("data");
                    if (dataJSON.has("bind_state")) bind_state = dataJSON.getInt("bind_state");
                    if (dataJSON.has("third_sub_sys")) third_sub_sys = dataJSON.getString("third_sub_sys");
                    if (dataJSON.has("source")) source = dataJSON.getString("source");
                }
            } catch (JSONException e) {
                MLog.error(TAG, e.toString());
            }
            // Bound needs both a zero code and bind_state 1. For example, code 0 with bind_state
            // 2, or code 500 with bind_state 1, both give false, while the raw code is still
            // passed on in the event.
            final boolean bindState = code == 0 && bind_state == 1;
            RxBus.getDefault().post(new IBindStateClient_onQueryBindState_EventArgs(code, bindState, third_sub_sys, source));
        }
    }

    @Override
    public void queryBindState(long yymPid, int sourceAppId) {
        // extendInfo stays empty, so the request carries only the uid and app id, each wrapped in
        // a Uint32.
        IAuthBindProtocol.IAuthBindReq protocol = new IAuthBindProtocol.IAuthBindReq();
        protocol.uid = new Uint32(yymPid);
        protocol.appId = new Uint32(sourceAppId);
        sendEntRequest(protocol);
    }
}
