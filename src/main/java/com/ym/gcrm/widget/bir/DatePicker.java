/*
 * Shows year, month and day NumberPickers in an AlertDialog, or gives DateTimePicker just the
 * wheels. year, month and day hold the selection. Every wheel change writes one of them and then
 * calls fit, which clamps them into the configured range and the length of the month. fit then
 * rewrites the bounds and values of all three wheels. The setters are read by wheels() and show(),
 * so they take effect only when set before the wheels are built. The getters format the current
 * state, with month and day padded to two digits.
 */
package com.ym.gcrm.widget.bir;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Year/month/day wheels in a dialog. Values reach the listener as strings, month and day with two
 * digits ("2019", "03", "05").
 */
public class DatePicker {
    private Activity activity;
    /**
     * Inclusive range, month 1-based; by default 1900-01-01 to 2100-12-31.
     */
    private int startYear = 1900, startMonth = 1, startDay = 1;
    private int endYear = 2100, endMonth = 12, endDay = 31;
    /**
     * Current selection with a 1-based month; the wheel listeners and fit keep it in step with the
     * wheels.
     */
    private int year, month, day;
    private boolean canceledOnTouchOutside = true;
    private boolean useWeight = true;
    /**
     * Read inside the wheel listeners, so changing it after show still affects later turns.
     */
    private boolean resetWhileWheel = true;
    private int topPadding;
    private String titleText;
    private AlertDialog dialog;
    private NumberPicker yearWheel, monthWheel, dayWheel;
    private OnYearMonthDayPickListener pickListener;
    private OnWheelListener wheelListener;

    public DatePicker(Activity activity) {
        this.activity = activity;
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to match the wheels' 1..12.
        month = now.get(Calendar.MONTH) + 1;
        day = now.get(Calendar.DAY_OF_MONTH);
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setUseWeight(boolean useWeight) {
        this.useWeight = useWeight;
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setSelectedItem(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * true: turning the year or month wheel moves the wheels after it back to their first value;
     * false: they keep their value as far as the range allows.
     */
    public void setResetWhileWheel(boolean resetWhileWheel) {
        this.resetWhileWheel = resetWhileWheel;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
        // The dialog field is kept so a title set after show updates the open dialog.
        if (dialog != null) {
            dialog.setTitle(titleText);
        }
    }

    public String getSelectedYear() {
        return "" + year;
    }

    public String getSelectedMonth() {
        return two(month);
    }

    public String getSelectedDay() {
        return two(day);
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.pickListener = listener;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        this.wheelListener = listener;
    }

    public void show() {
        LinearLayout wheels = wheels();
        wheels.setPadding(0, topPadding, 0, 0);
        if (titleText == null) {
            // Example: the selection 2019-03-05 gives the title "2019-03-05". It is stored in
            // titleText, so later calls to show reuse it.
            titleText = getSelectedYear() + "-" + getSelectedMonth() + "-" + getSelectedDay();
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(titleText)
                .setView(wheels)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    if (pickListener != null)
                        pickListener.onDatePicked(getSelectedYear(), getSelectedMonth(), getSelectedDay());
                })
                .create();
        // Applied when the dialog is built, so the setter must be called before show.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }

    /**
     * Builds the three wheels; DateTimePicker puts them into its own dialog.
     */
    LinearLayout wheels() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER);
        yearWheel = wheel(layout, useWeight);
        monthWheel = wheel(layout, useWeight);
        dayWheel = wheel(layout, useWeight);
        // Wheel values stay plain numbers; only the text shows two digits, so 3 is shown as "03".
        monthWheel.setFormatter(DatePicker::two);
        dayWheel.setFormatter(DatePicker::two);
        // Clamps the initial or preset selection into the range before the first display, keeping
        // month and day as they are.
        fit(false, false);
        yearWheel.setOnValueChangedListener((p, oldVal, newVal) -> {
            year = newVal;
            // A year change can move the month and day bounds, so both are fitted again, and reset
            // to their minimum when resetWhileWheel is true.
            fit(resetWhileWheel, resetWhileWheel);
            if (wheelListener != null)
                wheelListener.onYearWheeled(year - startYear, getSelectedYear());
        });
        monthWheel.setOnValueChangedListener((p, oldVal, newVal) -> {
            month = newVal;
            // The month is the wheel's value as picked; only the day may be reset.
            fit(false, resetWhileWheel);
            if (wheelListener != null)
                wheelListener.onMonthWheeled(month - monthWheel.getMinValue(), getSelectedMonth());
        });
        dayWheel.setOnValueChangedListener((p, oldVal, newVal) -> {
            day = newVal;
            if (wheelListener != null)
                wheelListener.onDayWheeled(day - dayWheel.getMinValue(), getSelectedDay());
        });
        return layout;
    }

    /**
     * Keeps year, month and day inside the range and the month's length and shows them on the
     * wheels; resetMonth/resetDay move those to the first allowed value.
     */
    private void fit(boolean resetMonth, boolean resetDay) {
        // A date outside the range becomes the nearest end of it.
        int date = year * 10000 + month * 100 + day;
        // The dates are packed as yyyymmdd integers so that one comparison orders them. Example:
        // 1999-12-31 becomes 19991231, which is below a start of 20000315, so the selection
        // becomes 2000-03-15.
        if (date < startYear * 10000 + startMonth * 100 + startDay) {
            setSelectedItem(startYear, startMonth, startDay);
        } else if (date > endYear * 10000 + endMonth * 100 + endDay) {
            setSelectedItem(endYear, endMonth, endDay);
        }
        year = clamp(year, startYear, endYear);
        // Months before startMonth are cut only in the start year, and months after endMonth only
        // in the end year.
        int minMonth = year == startYear ? startMonth : 1;
        int maxMonth = year == endYear ? endMonth : 12;
        month = resetMonth ? minMonth : clamp(month, minMonth, maxMonth);
        Calendar c = Calendar.getInstance();
        // Setting day 1 keeps the lenient Calendar from rolling into the next month, so
        // getActualMaximum reports the length of the chosen month.
        c.set(year, month - 1, 1);
        int minDay = year == startYear && month == startMonth ? startDay : 1;
        // Example: February 2019 gives 28, so a kept day of 31 is clamped to 28; in the end year
        // and month, endDay caps it further.
        int maxDay = Math.min(c.getActualMaximum(Calendar.DAY_OF_MONTH), year == endYear && month == endMonth ? endDay : 31);
        day = resetDay ? minDay : clamp(day, minDay, maxDay);
        set(yearWheel, startYear, endYear, year);
        set(monthWheel, minMonth, maxMonth, month);
        set(dayWheel, minDay, maxDay, day);
    }

    static NumberPicker wheel(LinearLayout parent, boolean useWeight) {
        NumberPicker wheel = new NumberPicker(parent.getContext());
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(wheel, useWeight
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return wheel;
    }

    /**
     * Sets a wheel's bounds and then its value. The callers pass a value already clamped into
     * min..max.
     */
    static void set(NumberPicker wheel, int min, int max, int value) {
        // Order matters so that min never passes max on the way.
        if (min > wheel.getMaxValue()) {
            // Example: going from 1..12 to 15..31, setting min 15 first would exceed the old max
            // 12, so the max is widened first.
            wheel.setMaxValue(max);
            wheel.setMinValue(min);
        } else {
            wheel.setMinValue(min);
            wheel.setMaxValue(max);
        }
        wheel.setValue(value);
    }

    static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    static String two(int value) {
        // Values below 10 get a leading zero: 3 → "03", 12 → "12".
        return value < 10 ? "0" + value : "" + value;
    }

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);
    }
}
