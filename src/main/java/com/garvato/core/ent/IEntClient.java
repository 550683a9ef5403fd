package com.garvato.core.ent;

/**
 * Client-side names of the service channel.
 */
public interface IEntClient {

    /** The channel state; the codes are those of ServiceProtocol.getSvcState(). */
    enum SvcConnectState {
        STATE_INIT,
        STATE_CONNECTING,
        STATE_READY,
        STATE_ERROR;

        public static SvcConnectState toSvcConnectState(int state) {
            SvcConnectState[] all = values();
            return state >= 0 && state < all.length ? all[state] : STATE_ERROR;
        }
    }
}
