/*
 * Converts a date-time string into epoch milliseconds at the start of its hour, and returns 0 when
 * the input cannot be used.
 */
package com.yy.mobile.plugin.ycloud;

import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class YcloudDateUtils {
    /**
     * Splits on a space into date and time parts and keeps only the text before the first colon of
     * the time as the hour. For example, "D 14:35:20" becomes "D 14:00:00". Blank input, a missing
     * time part or a time without a colon gives 0.
     */
    public static long formatTimeOutPut(String originTime) {
        long result = 0;

        if (BlankUtil.isBlank(originTime)) {
            return result;
        }

        String[] allTime = originTime.split(" ");
        String startDate = "";
        String startHour = "";
        String startTime = "";
        if (!BlankUtil.isBlank(allTime)) {
            startDate = allTime[0];
            if (allTime.length > 1) {
                startTime = allTime[1];
            }
        }

        if (!BlankUtil.isBlank(startTime)) {
            if (startTime.indexOf(":") != -1) {
                startHour = startTime.split(":")[0];
            }
        }

        if (!BlankUtil.isBlank(startDate) && !BlankUtil.isBlank(startHour)) {
            result = toMilliSecondTime(startDate + " " + startHour + ":00:00");
        }

        return result;
    }

    public static long toMilliSecondTime(String time) {
        SimpleDateFormat sf = CommonUtils.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long millis = 0;

        try {
            // A ParseException is logged and leaves 0 as the result.
            millis = sf.parse(time).getTime();
        } catch (ParseException e) {
            MLog.error("ShenquUtils", "toMilliSecondTime ParseException e =" + e);
        }

        return millis;
    }
}
