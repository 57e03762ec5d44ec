/*
 * Converts between milliseconds and the chart time strings in the default time zone and locale.
 * Period starts come from patterns whose fixed digits overwrite the smaller fields, and steps
 * between periods use Calendar so month and year ends roll over. parseTime reads any of these
 * strings back, and isValidRange combines it with the current time.
 */
package com.quarinor.library.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time strings of the history charts. A full time is "yyyy-MM-dd HH:mm:ss"; the period starts
 * (formatDay/Month/Year) are full times at the start of that day, month or year, so they parse
 * back with {@link #parseTime}.
 */
public class TimeUtils {

    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Tried longest first; with lenient parsing off, shorter input fails the longer patterns and
     * falls through, e.g. "yyyy-MM" input reaches the fourth.
     */
    private static final String[] PARSE_FORMATS = {TIME_FORMAT, "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy-MM", "yyyy"};

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** Millis of a time string in any of the chart formats; 0 when it can't be read. */
    public static long parseTime(String time) {
        if (time == null) return 0;
        for (String pattern : PARSE_FORMATS) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.getDefault());
                // Strict mode rejects out-of-range fields such as month 13 rather than rolling
                // them over.
                f.setLenient(false);
                return f.parse(time.trim()).getTime();
            } catch (ParseException ignored) {
                // next format
            }
        }
        // 0 doubles as the failure value, so callers test for s > 0.
        return 0;
    }

    public static long parseMillis(String time, String pattern) {
        try {
            // Lenient here, unlike parseTime; a null time or pattern gives 0.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    public static long toMillis(String time) {
        return parseTime(time);
    }

    public static String formatDate(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    public static String formatDateTime(long millis) {
        return format(TIME_FORMAT, millis);
    }

    public static String formatTime(long millis) {
        return format(TIME_FORMAT, millis);
    }

    /** Start of the hour of {@code millis}. */
    public static String formatHour(long millis) {
        // Digits in a pattern are not pattern letters and print as written, so minutes and seconds
        // always come out as 00.
        return format("yyyy-MM-dd HH:00:00", millis);
    }

    public static String formatDay(long millis) {
        return format("yyyy-MM-dd 00:00:00", millis);
    }

    public static String formatMonth(long millis) {
        return format("yyyy-MM-01 00:00:00", millis);
    }

    public static String formatYear(long millis) {
        return format("yyyy-01-01 00:00:00", millis);
    }

    public static String formatDayLabel(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    public static String formatMonthLabel(long millis) {
        return format("yyyy-MM", millis);
    }

    /** Start of the day of {@code millis}. */
    public static String formatStartTime(long millis) {
        return formatDay(millis);
    }

    /** Start of the day after {@code millis}. */
    public static String formatEndTime(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // Calendar rolls over month and year ends, e.g. the last day of a month gives the first of
        // the next.
        c.add(Calendar.DAY_OF_MONTH, 1);
        return formatDay(c.getTimeInMillis());
    }

    public static String getMonthStart(long millis) {
        return formatMonth(millis);
    }

    /** Start of the month after the month of {@code millis}. */
    public static String getMonthEnd(long millis) {
        return nextMonth(millis);
    }

    public static String nextMonth(long millis) {
        return addMonths(millis, 1);
    }

    public static String previousMonth(long millis) {
        return addMonths(millis, -1);
    }

    private static String addMonths(long millis, int months) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // Pinning the day to 1 before the month step makes the result depend only on the month,
        // never on its length.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, months);
        return formatMonth(c.getTimeInMillis());
    }

    /** A range is valid when both ends read, start is before end, and start is not in the future. */
    public static boolean isValidRange(String start, String end) {
        long s = parseTime(start);
        long e = parseTime(end);
        // The strict s < e makes equal ends invalid; the end may lie in the future, since only the
        // start is checked against now.
        return s > 0 && e > 0 && s < e && s <= System.currentTimeMillis();
    }
}
