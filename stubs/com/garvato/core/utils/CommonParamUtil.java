// Stand-in for the host's CommonParamUtil: device parameters sent with reports.
package com.garvato.core.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.NetworkUtils;

public final class CommonParamUtil {
    private CommonParamUtil() {
    }

    /** 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 other or unknown (from the SIM operator). */
    public static int getIspType() {
        Context ctx = BasicConfig.getInstance().getAppContext();
        TelephonyManager tm = ctx == null ? null : (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        if (op == null) {
            return 0;
        }
        switch (op) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return 1;
            case "46001": case "46006": case "46009":
                return 2;
            case "46003": case "46005": case "46011":
                return 3;
            default:
                return 0;
        }
    }

    public static int getNetworkType() {
        Context ctx = BasicConfig.getInstance().getAppContext();
        return ctx == null ? 0 : NetworkUtils.getNetworkType(ctx);
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }
}
