// Stand-in for the host's date picker (com.yy.mobile.ui.widget.datetimepicker.DatePickerDialog).
package com.yy.mobile.ui.widget.datetimepicker;

import android.app.Activity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Opens the system date picker when the bound TextView is tapped, starting at the "yyyy-MM-dd"
 * date the view shows (today if it shows none). The listener gets the month 1-based (1 = January).
 */
public class DatePickerDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth);
    }

    public DatePickerDialog() {
    }

    /**
     * Years from minYear to maxYear can be picked.
     */
    public void setDateOnClickListener(final OnDateSetListener listener, final Activity activity,
                                       final TextView textView, final int minYear, final int maxYear) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(listener, activity, textView, minYear, maxYear);
            }
        });
    }

    private void show(final OnDateSetListener listener, Activity activity, TextView textView, int minYear, int maxYear) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Calendar start = Calendar.getInstance();
        String[] parts = textView.getText().toString().trim().split("-");
        if (parts.length == 3) {
            try {
                start.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
            } catch (NumberFormatException ignored) {
                // not a date: start at today
            }
        }
        android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(activity,
                new android.app.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        if (listener != null) {
                            listener.onDateSet(DatePickerDialog.this, year, month + 1, dayOfMonth);
                        }
                    }
                }, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));

        Calendar min = Calendar.getInstance();
        min.clear();
        min.set(minYear, Calendar.JANUARY, 1);
        Calendar max = Calendar.getInstance();
        max.clear();
        max.set(maxYear, Calendar.DECEMBER, 31);
        dialog.getDatePicker().setMinDate(min.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
        dialog.show();
    }
}
