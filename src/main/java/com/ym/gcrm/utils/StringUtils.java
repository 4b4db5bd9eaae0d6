package com.ym.gcrm.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期、时间的显示格式。时间戳均为毫秒。
 */
public class StringUtils {
    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /**
     * 今天是星期几，如 "星期一"。
     */
    public static String week() {
        return getLongWeek(System.currentTimeMillis());
    }

    public static String getLongWeek(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 今天的日期 yyyy-MM-dd。
     */
    public static String getDateTime() {
        return format(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    /**
     * 现在的时间 yyyy-MM-dd HH:mm:ss，与通话记录的开始时间同格式。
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
     * 通话秒数转成时长，如 75 -> "1分15秒"。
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
