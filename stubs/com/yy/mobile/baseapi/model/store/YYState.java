// Stand-in for the host's YYStore state (login mirror and channel data).
package com.yy.mobile.baseapi.model.store;

import com.yy.mobile.bizmodel.login.LoginStateType;
import com.yy.mobile.bizmodel.login.ThirdType;

/**
 * Immutable; YYStore replaces it on every change.
 */
public final class YYState {
    final long uid;
    final boolean logined;
    final long lastLoginUid;
    final ThirdType thirdPartyLoginType;
    final boolean anoymousLogined;
    final long anoymousLoginUid;
    final LoginStateType loginState;
    final ChannelData channelData;

    YYState(long uid, boolean logined, long lastLoginUid, ThirdType thirdPartyLoginType, boolean anoymousLogined,
            long anoymousLoginUid, LoginStateType loginState, ChannelData channelData) {
        this.uid = uid;
        this.logined = logined;
        this.lastLoginUid = lastLoginUid;
        this.thirdPartyLoginType = thirdPartyLoginType;
        this.anoymousLogined = anoymousLogined;
        this.anoymousLoginUid = anoymousLoginUid;
        this.loginState = loginState;
        this.channelData = channelData;
    }

    public long getUid() {
        return uid;
    }

    public ChannelData getChannelData() {
        return channelData;
    }

    @Override
    public String toString() {
        return "YYState{uid=" + uid + ", logined=" + logined + ", lastLoginUid=" + lastLoginUid
                + ", thirdPartyLoginType=" + thirdPartyLoginType + ", anoymousLogined=" + anoymousLogined
                + ", anoymousLoginUid=" + anoymousLoginUid + ", loginState=" + loginState
                + ", channel=" + channelData + '}';
    }

    /** The channel the user is in; 0/0 outside any channel. */
    public static final class ChannelData {
        private final long topSid;
        private final long subSid;

        public ChannelData(long topSid, long subSid) {
            this.topSid = topSid;
            this.subSid = subSid;
        }

        public long getTopSid() {
            return topSid;
        }

        public long getSubSid() {
            return subSid;
        }

        @Override
        public String toString() {
            return topSid + "/" + subSid;
        }
    }
}
