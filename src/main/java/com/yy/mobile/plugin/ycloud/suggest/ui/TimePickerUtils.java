/*
 * Shows a dialog with an hour picker from 0 to 23, preset to the current hour. On confirm, it
 * combines the chosen hour with selectDate into a full timestamp. If that moment is later than now
 * it shows an invalid-date toast; otherwise it writes the zero-padded hour into textView.
 */
package com.yy.mobile.plugin.ycloud.suggest.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.yy.mobile.plugin.ycloud.R;
import com.yy.mobile.plugin.ycloud.YcloudDateUtils;
import com.yy.mobile.ui.widget.toast.Toast;
import com.yy.mobile.util.TimeUtils;

/**
 * 设置时间（小时）选择器
 */

public class TimePickerUtils {
    public static void showTimePickerDialog(final Context context, final TextView textView, final String selectDate){
        final NumberPicker picker = new NumberPicker(context);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                String tmpStr = String.valueOf(value);
                // Pads single digits so the picker shows two-digit hours, for example 7 becomes
                // "07".
                if (value < 10) {
                    tmpStr = "0" + tmpStr;
                }
                return tmpStr;
            }
        });
        int currentHour = TimeUtils.getHourOf24HClock(System.currentTimeMillis());
        picker.setMinValue(0);
        picker.setMaxValue(23);
        picker.setValue(currentHour);
        new AlertDialog.Builder(context).setTitle("设置时间（单位小时）").setView(picker).setPositiveButton("完成", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The current time is formatted and then parsed through the same helper as the
                // selection, so both values are compared in the same unit.
                long currentTimeSec = YcloudDateUtils.formatTimeOutPut(TimeUtils.getFormatTimeString(System.currentTimeMillis(), "year-mon-day hour:min:sec"));
                String tmpStr = String.valueOf(picker.getValue());
                if (picker.getValue() < 10) {
                    tmpStr = "0" + tmpStr;
                }

                // Builds a string such as selectDate + " 07:00:00", so selectDate must be in the
                // date format that YcloudDateUtils.formatTimeOutPut expects.
                long selectTimeSec = YcloudDateUtils.formatTimeOutPut(selectDate + " " + tmpStr + ":00:00");
                // A time equal to now is accepted; only strictly later times are rejected.
                if (selectTimeSec > currentTimeSec) {
                    Toast.makeText(context, context.getString(R.string.ycloud_str_set_invalid_date), android.widget.Toast.LENGTH_SHORT).show();
                } else {
                    textView.setText(tmpStr);
                }
            }
        }).create().show();
    }
}
