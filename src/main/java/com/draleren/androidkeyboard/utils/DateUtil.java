/*
 * Formats epoch milliseconds as date, time and weekday text and splits them into calendar fields,
 * all in one shared time zone. The formatters use the cached TimeZone tz, which setTimeZone and
 * getCalendar rebuild from the timezone string.
 */
package com.draleren.androidkeyboard.utils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
    private static String timezone = "GMT+08:00";
    private static TimeZone tz = TimeZone.getTimeZone(timezone);

    /**
     * Stores the ID string and rebuilds tz from it; an unknown ID becomes GMT through
     * TimeZone.getTimeZone.
     */
    public static void setTimeZone(String timezone) {
        DateUtil.timezone = timezone;
        tz = TimeZone.getTimeZone(timezone);
    }

    public static String getFormatDate(long mms) {
        java.util.Date date = new Date(mms);
        // A new formatter per call, because SimpleDateFormat is not thread-safe; weekday and digit
        // text follow the device's default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        sdf.setTimeZone(tz);
        return sdf.format(date);
    }

    public static String getFormatTime(long mms) {
        java.util.Date date = new Date(mms);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        sdf.setTimeZone(tz);
        return sdf.format(date);
    }

    public static String getFormatWeek(long mms) {
        java.util.Date date = new Date(mms);
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.getDefault());
        sdf.setTimeZone(tz);
        return sdf.format(date);
    }

    public static Calendar getCalendar(long millisecond) {
        Calendar c = Calendar.getInstance();
        tz = TimeZone.getTimeZone(timezone);
        c.setTimeZone(tz);
        c.setTimeInMillis(millisecond);
        return c;
    }

    public static int reckonYear(long millisecond) {
        return getCalendar(millisecond).get(Calendar.YEAR);
    }

    public static int reckonMonth(long millisecond) {
        // Zero-based, as Calendar.MONTH is: January gives 0.
        return getCalendar(millisecond).get(Calendar.MONTH);
    }

    public static int reckonDay(long millisecond) {
        return getCalendar(millisecond).get(Calendar.DATE);
    }

    public static int reckonHour(long millisecond) {
        return getCalendar(millisecond).get(Calendar.HOUR_OF_DAY);
    }

    public static int reckonMinute(long millisecond) {
        return getCalendar(millisecond).get(Calendar.MINUTE);
    }

    public static int reckonSecond(long millisecond) {
        return getCalendar(millisecond).get(Calendar.SECOND);
    }

    // 0 = Sunday ... 6 = Saturday
    public static int reckonWeek(long millisecond) {
        return getCalendar(millisecond).get(Calendar.DAY_OF_WEEK) - 1;
    }

    public static String format(int value) {
        // Pads to two digits: 7 becomes 07, while 12 stays 12.
        return value < 10 ? "0" + value : Integer.toString(value);
    }
}
