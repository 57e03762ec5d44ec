/*
 * Adds log(tag, msg), which writes at verbose level through the inherited helper and its enabled
 * switch.
 */
package com.quarinor.library.util;

/**
 * Log helper; every level goes to android.util.Log under the given tag
 * (see {@link com.quarinor.library.utils.LogUtils}).
 */
public class LogUtils extends com.quarinor.library.utils.LogUtils {

    public static void log(String tag, String msg) {
        verbose(tag, msg);
    }
}
