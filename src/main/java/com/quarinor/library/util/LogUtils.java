package com.quarinor.library.util;

import android.util.Log;

/**
 * Log helper; every level goes to android.util.Log under the given tag.
 */
public class LogUtils {

    public static boolean enabled = true;

    public static void d(String tag, String msg) {
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (enabled) Log.i(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        if (enabled) Log.v(tag, String.valueOf(msg));
    }
}
