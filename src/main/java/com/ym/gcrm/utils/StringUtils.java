/*
 * Formats millisecond times with a fresh SimpleDateFormat per call, in the default time zone and
 * locale, and turns a second count into a readable duration.
 */
package com.ym.gcrm.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期格式
 * Times are in milliseconds.
 */
public class StringUtils {
    /**
     * Indexed Sunday first to match Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for
     * Saturday.
     */
    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    public static String week() {
        return getLongWeek(System.currentTimeMillis());
    }

    public static String getLongWeek(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Subtracting 1 maps DAY_OF_WEEK into 0–6, e.g. Monday 2 gives WEEKS[1].
        return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String getDateTime() {
        return format(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    /**
     * Same format as a call record's start time.
     */
    public static String getDateTime1() {
        return format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatDate(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    public static String formatDate0(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    public static String formatDate1(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    public static String formatDate2(long time) {
        return format(time, "MM-dd HH:mm");
    }

    public static String formatDate3(long time) {
        return format(time, "yyyy-MM-dd");
    }

    public static String formatDateTime(long time) {
        return format(time, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Splits seconds into hours, minutes and seconds and drops leading zero units: 3725 gives
     * 1小时2分5秒, 65 gives 1分5秒, 0 gives 0秒; with hours present a zero minute still shows as 0分.
     */
    public static String gennerTime(int seconds) {
        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;
        if (hour > 0) {
            return hour + "小时" + minute + "分" + second + "秒";
        } else if (minute > 0) {
            return minute + "分" + second + "秒";
        }
        return second + "秒";
    }
}
