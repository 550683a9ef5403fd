// Stand-in for the host's CommonUtils (device id, date formats).
package com.yy.mobile.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class CommonUtils {
    public static String getImei(Context context) {
        return TelephonyUtils.getImei(context);
    }

    public static SimpleDateFormat getSimpleDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }
}
