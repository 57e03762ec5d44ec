/*
 * Formats server times for the message and filter screens, building a fresh default-locale
 * SimpleDateFormat on every call so no formatter is shared between threads.
 */
package com.quarinor.library.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date strings of the message and filter screens.
 */
public class DateUtils {

    /** "yyyy-MM-dd HH:mm" (refresh header "last updated"). */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }

    /**
     * The date part "yyyy-MM-dd" of a server time: a millisecond/second timestamp or a
     * "yyyy-MM-dd ..." string.
     */
    public static String formatDate(String time) {
        if (time == null) return "";
        String t = time.trim();
        // Any all-digit string takes the timestamp path.
        if (t.matches("[0-9]+")) {
            return formatTimestamp(t, "yyyy-MM-dd");
        }
        try {
            // The lenient parse reads the leading date and ignores any time after it; a month of
            // 13 rolls over rather than failing.
            Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(t);
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(d);
        } catch (ParseException e) {
            // Text that isn't a date is returned unchanged.
            return t;
        }
    }

    /** Timestamps below 10^11 are taken as seconds, others as milliseconds. */
    public static String formatTime(long timestamp, String pattern) {
        // 10^11 ms is about three years after the epoch, while 10^11 s is about 3,000 years, so
        // e.g. 1700000000 reads as seconds and becomes 1700000000000 ms; negative values also take
        // the seconds branch.
        long millis = timestamp < 100000000000L ? timestamp * 1000 : timestamp;
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatTime(String timestamp, String pattern) {
        return formatTimestamp(timestamp, pattern);
    }

    public static String formatTimestamp(long timestamp, String pattern) {
        return formatTime(timestamp, pattern);
    }

    public static String formatTimestamp(String timestamp, String pattern) {
        try {
            return formatTime(Long.parseLong(timestamp.trim()), pattern);
        } catch (NumberFormatException | NullPointerException e) {
            // Null, non-numeric or overflowing input comes back as given, with null returned as
            // "".
            return timestamp == null ? "" : timestamp;
        }
    }

    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    public static boolean contains(String text, String part) {
        // Null on either side gives false instead of throwing.
        return text != null && part != null && text.contains(part);
    }
}
