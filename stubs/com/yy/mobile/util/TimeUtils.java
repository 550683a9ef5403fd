// Stand-in for the host's TimeUtils: formats with year/mon/day/hour/min/sec placeholders.
package com.yy.mobile.util;

import java.util.Calendar;

public class TimeUtils {
    /** Replaces year, mon, day, hour, min and sec in the pattern with the zero-padded fields. */
    public static String getFormatTimeString(long millis, String pattern) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return pattern.replace("year", String.format("%04d", c.get(Calendar.YEAR)))
                .replace("mon", String.format("%02d", c.get(Calendar.MONTH) + 1))
                .replace("day", String.format("%02d", c.get(Calendar.DAY_OF_MONTH)))
                .replace("hour", String.format("%02d", c.get(Calendar.HOUR_OF_DAY)))
                .replace("min", String.format("%02d", c.get(Calendar.MINUTE)))
                .replace("sec", String.format("%02d", c.get(Calendar.SECOND)));
    }

    public static int getHourOf24HClock(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.HOUR_OF_DAY);
    }
}
