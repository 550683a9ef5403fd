// Stand-in for the sign-in SDK's "bind a mobile on partial-registration login" switch.
package com.yy.mobile.sdkwrapper.login;

import com.yy.mobile.util.log.MLog;

/**
 * Java view of a Kotlin companion: PartRegLgnVBindMobileCore.Companion.getInstance(). Without the
 * host's switch server the switch stays off.
 */
public final class PartRegLgnVBindMobileCore {

    public static final Companion Companion = new Companion();

    private static final PartRegLgnVBindMobileCore INSTANCE = new PartRegLgnVBindMobileCore();

    private PartRegLgnVBindMobileCore() {
    }

    public boolean getBindMobile() {
        return false;
    }

    public void requestBindMobileSwitch() {
        MLog.info("PartRegLgnVBindMobileCore", "requestBindMobileSwitch: no switch server, bindMobile stays off");
    }

    public static final class Companion {
        private Companion() {
        }

        public PartRegLgnVBindMobileCore getInstance() {
            return INSTANCE;
        }
    }
}
