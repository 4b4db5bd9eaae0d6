/*
 * Joins a DatePicker and a TimePicker in one dialog, showing both sets of wheels in a single row.
 * The range setters forward to the inner pickers and must be called before show, since the wheels
 * are built there. On the positive button, the selected values are read from both pickers, which
 * their own wheel listeners keep current, and passed to the listener together.
 */
package com.ym.gcrm.widget.bir;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.LinearLayout;

/**
 * Date wheels and time wheels side by side in one dialog; the listener gets year, month, day, hour
 * and minute as strings (two-digit except the year). mode is passed on to the time wheels.
 */
public class DateTimePicker {
    private Activity activity;
    private DatePicker date;
    private TimePicker time;
    private OnYearMonthDayTimePickListener listener;

    public DateTimePicker(Activity activity, int mode) {
        this.activity = activity;
        date = new DatePicker(activity);
        // mode is only handed to the TimePicker constructor.
        time = new TimePicker(activity, mode);
        time.setTopLineVisible(false);
    }

    public void setDateRangeStart(int year, int month, int day) {
        date.setRangeStart(year, month, day);
    }

    public void setDateRangeEnd(int year, int month, int day) {
        date.setRangeEnd(year, month, day);
    }

    public void setTimeRangeStart(int hour, int minute) {
        time.setRangeStart(hour, minute);
    }

    public void setTimeRangeEnd(int hour, int minute) {
        time.setRangeEnd(hour, minute);
    }

    public void setOnDateTimePickListener(OnYearMonthDayTimePickListener listener) {
        this.listener = listener;
    }

    public void show() {
        LinearLayout layout = new LinearLayout(activity);
        // Weights 3 and 2 give the date wheels three fifths of the row and the time wheels two
        // fifths.
        layout.addView(date.wheels(), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3));
        layout.addView(time.wheels(), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    // The date values come from DatePicker's getters, so month and day arrive as
                    // two-digit strings.
                    if (listener != null)
                        listener.onDateTimePicked(date.getSelectedYear(), date.getSelectedMonth(), date.getSelectedDay(),
                                time.getSelectedHour(), time.getSelectedMinute());
                })
                .create();
        dialog.show();
    }

    public interface OnYearMonthDayTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }
}
