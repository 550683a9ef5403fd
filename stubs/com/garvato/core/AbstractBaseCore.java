// Stand-in for the host's AbstractBaseCore: base of the legacy cores that talk over the ent channel.
package com.garvato.core;

import android.content.Context;

import com.garvato.core.ent.IEntCore;
import com.garvato.core.ent.event.IEntClient_onError_EventArgs;
import com.garvato.core.ent.event.IEntClient_onReceive_EventArgs;
import com.garvato.core.ent.protos.IEntProtocol;
import com.yy.android.sniper.api.event.EmptyEventCompat;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

public abstract class AbstractBaseCore extends EmptyEventCompat {
    private static final String TAG = "AbstractBaseCore";

    public AbstractBaseCore() {
    }

    protected Context getContext() {
        return BasicConfig.getInstance().getAppContext();
    }

    /**
     * Sends the request through the ent core without retry. Replies come back through
     * onProtocolSuccess/onProtocolError once the core is registered with ProtosMapper for the
     * request's max type. Returns the request context, or null when it was not sent.
     */
    protected String sendEntRequest(IEntProtocol request) {
        IEntCore entCore = CoreFactory.getEntCore();
        if (entCore == null) {
            MLog.error(TAG, "no IEntCore, %s not sent", request);
            return null;
        }
        return entCore.send(request);
    }

    /** A reply (or broadcast) of a max type this core registered for. */
    public void onProtocolSuccess(IEntClient_onReceive_EventArgs eventArgs) {
    }

    /** A failed request of a max type this core registered for. */
    public void onProtocolError(IEntClient_onError_EventArgs eventArgs) {
    }
}
