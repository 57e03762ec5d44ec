/*
 * Adds setStatusBarColor, which only forwards to the inherited setColor and so keeps its null and
 * API-21 checks.
 */
package com.quarinor.library.util;

import android.app.Activity;

/**
 * Colours the status bar (see {@link com.quarinor.library.utils.StatusBarUtils}).
 */
public class StatusBarUtils extends com.quarinor.library.utils.StatusBarUtils {

    public static void setStatusBarColor(Activity activity, int color) {
        setColor(activity, color);
    }
}
