/*
 * Shows a 24-hour hour and minute wheel pair in an AlertDialog, keeps the picked time inside a
 * start/end range, and hands it to OnTimePickListener as two-digit strings when the positive
 * button is pressed. The setters only store values, so they must run before show() or wheels(),
 * which read them once while building the views. hour and minute are the shared state: the wheel
 * listeners write them, fit() pulls them back into range and pushes them to the wheels, and the
 * positive button reads them.
 */
package com.ym.gcrm.widget.bir;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Hour/minute wheels (24-hour) in a dialog. Values reach the listener with two digits ("09",
 * "05").
 */
public class TimePicker {
    private Activity activity;
    /**
     * The defaults cover the whole day, 00:00 to 23:59; fit() compares the range ends as minutes
     * since midnight, hour * 60 + minute.
     */
    private int startHour = 0, startMinute = 0, endHour = 23, endMinute = 59;
    /**
     * Starts as the current clock time, or the value given to setSelectedItem, and is only pulled
     * into the range when fit() runs inside wheels().
     */
    private int hour, minute;
    private boolean useWeight = true;
    private boolean cycleDisable = true;
    private boolean topLineVisible = true;
    private int textPadding;
    /**
     * Replaced every time wheels() builds a new layout, so they always refer to the latest
     * dialog's wheels.
     */
    private NumberPicker hourWheel, minuteWheel;
    private OnTimePickListener listener;

    /**
     * mode is taken for the callers' sake; the wheels always show 0-23 hours.
     */
    public TimePicker(Activity activity, int mode) {
        this.activity = activity;
        Calendar now = Calendar.getInstance();
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
    }

    public void setUseWeight(boolean useWeight) {
        this.useWeight = useWeight;
    }

    /**
     * false lets the wheels run round from the last value to the first.
     */
    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    public void setRangeStart(int hour, int minute) {
        startHour = hour;
        startMinute = minute;
    }

    public void setRangeEnd(int hour, int minute) {
        endHour = hour;
        endMinute = minute;
    }

    public void setSelectedItem(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public void setTopLineVisible(boolean topLineVisible) {
        this.topLineVisible = topLineVisible;
    }

    public void setTextPadding(int textPadding) {
        this.textPadding = textPadding;
    }

    String getSelectedHour() {
        return DatePicker.two(hour);
    }

    String getSelectedMinute() {
        return DatePicker.two(minute);
    }

    public void setOnTimePickListener(OnTimePickListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Each call builds fresh wheels, so a second show() starts from the last picked hour and
        // minute, not from the clock.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(wheels())
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    // Reads the fields that the wheel listeners keep current; with no listener the
                    // button just closes the dialog.
                    if (listener != null)
                        listener.onTimePicked(getSelectedHour(), getSelectedMinute());
                })
                .create();
        dialog.show();
    }

    /**
     * Builds the two wheels (under a thin line unless hidden); DateTimePicker reuses them.
     */
    LinearLayout wheels() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        if (topLineVisible) {
            View line = new View(activity);
            line.setBackgroundColor(Color.parseColor("#DEDEDE"));
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER);
        root.addView(layout);
        hourWheel = DatePicker.wheel(layout, useWeight);
        minuteWheel = DatePicker.wheel(layout, useWeight);
        for (NumberPicker wheel : new NumberPicker[]{hourWheel, minuteWheel}) {
            // Every value the wheel scrolls to is drawn through DatePicker.two, matching the
            // two-digit strings the listener receives.
            wheel.setFormatter(DatePicker::two);
            wheel.setPadding(textPadding, 0, textPadding, 0);
        }
        // Pulls the starting time into the range and sets both wheels before the listeners are
        // attached.
        fit();
        hourWheel.setOnValueChangedListener((p, oldVal, newVal) -> {
            hour = newVal;
            // A new hour can change the minute bounds, for example moving onto the end hour
            // narrows the minutes to 0..endMinute, so fit() reruns and may pull minute down.
            fit();
        });
        // The minute wheel's own bounds already keep the value in range, so fit() is not needed
        // here.
        minuteWheel.setOnValueChangedListener((p, oldVal, newVal) -> minute = newVal);
        return root;
    }

    /**
     * Keeps hour and minute inside the range and shows them on the wheels.
     */
    private void fit() {
        // A time outside the range becomes the nearest end of it.
        if (hour * 60 + minute < startHour * 60 + startMinute) {
            // Example with a range of 09:30-17:15: the time 08:50 gives 530, below 570, so it
            // becomes 09:30; 17:40 gives 1060, above 1035, and becomes 17:15.
            setSelectedItem(startHour, startMinute);
        } else if (hour * 60 + minute > endHour * 60 + endMinute) {
            setSelectedItem(endHour, endMinute);
        }
        hour = DatePicker.clamp(hour, startHour, endHour);
        // Only the boundary hours limit the minutes: with 09:30-17:15 the 9 o'clock hour allows
        // 30..59, 17 allows 0..15, and any other hour allows 0..59.
        int minMinute = hour == startHour ? startMinute : 0;
        int maxMinute = hour == endHour ? endMinute : 59;
        minute = DatePicker.clamp(minute, minMinute, maxMinute);
        DatePicker.set(hourWheel, startHour, endHour, hour);
        DatePicker.set(minuteWheel, minMinute, maxMinute, minute);
        // Set on every fit, after the wheels get their new bounds and values; cycleDisable true,
        // the default, stops each wheel at its ends.
        hourWheel.setWrapSelectorWheel(!cycleDisable);
        minuteWheel.setWrapSelectorWheel(!cycleDisable);
    }

    public interface OnTimePickListener {
        void onTimePicked(String hour, String minute);
    }
}
