// Stand-in for the yyproto SDK's login events.
package com.yyproto.outlet;

import com.yyproto.base.ProtoEvent;

public class LoginEvent {
    public static final int EVENT_TAP_LINK_ESTABLISHED = 10015;

    public static class ETAPLinkEstablishedMsg extends ProtoEvent {
        public String msg;

        public ETAPLinkEstablishedMsg(String msg) {
            super(EVENT_TAP_LINK_ESTABLISHED);
            this.msg = msg;
        }
    }
}
