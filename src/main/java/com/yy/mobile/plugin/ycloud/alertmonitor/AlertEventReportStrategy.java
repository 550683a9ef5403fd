/*
 * Decides whether and how often queued alert events are reported, and how many go out per round.
 * Reporting needs three things: a flag stored in CommonPref must be on, the network must be up,
 * and CoreFactory.getEntCore() must report STATE_READY.
 */
package com.yy.mobile.plugin.ycloud.alertmonitor;

import android.content.Context;

import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.pref.CommonPref;
import com.garvato.core.CoreFactory;
import com.garvato.core.ent.IEntClient;

public class AlertEventReportStrategy {

    /**
     * Intervals are in milliseconds: 60,000 on Wi-Fi and 300,000 on any other network.
     */
    private static final int REPORT_WIFI_INTERVAL = 60 * 1000;
    private static final int REPORT_MOBILE_INTERVAL = 300 * 1000;
    private static final int MAX_REPORT_SIZE_EVERYTIME = 15;
    private static final String PRE_KEY = "SHENQU_ERROR_REPORT_ENABLE";

    public long getReportInterval(Context context) {
        if (NetworkUtils.isWifiActive(context)) {
            return REPORT_WIFI_INTERVAL;
        } else {
            //4G、3G 网络
            return REPORT_MOBILE_INTERVAL;
        }
    }

    public void enableReport(boolean enable) {
        CommonPref.instance().putBoolean(PRE_KEY, enable);
    }

    public boolean shouldReport(Context context) {
        // The checks short-circuit in order, so with the flag off neither the network nor the
        // service state is queried.
        if (isReportEnable() && NetworkUtils.isNetworkAvailable(context) && isSvcReady()) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isSvcReady() {
        return CoreFactory.getEntCore().getSvcConnectState() == IEntClient.SvcConnectState.STATE_READY;
    }

    public int getMaxReportSize() {
        return MAX_REPORT_SIZE_EVERYTIME;
    }

    private boolean isReportEnable() {
        // Defaults to false, so nothing is reported until enableReport(true) has stored the flag.
        return CommonPref.instance().getBoolean(PRE_KEY, false);
    }
}
