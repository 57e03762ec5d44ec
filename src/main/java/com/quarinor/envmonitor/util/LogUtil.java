/*
 * Forwards messages to android.util.Log at verbose, debug, info or error level under the caller's
 * tag; d and debug do the same thing.
 */
package com.quarinor.envmonitor.util;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log used by the environment monitor screens.
 */
public class LogUtil {

    public static void log(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null", so Log never gets a null message.
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
