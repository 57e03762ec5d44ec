package com.quarinor.library.utils;

import android.app.Activity;

/**
 * Activity helpers.
 */
public class ActivityUtils {

    public static void finishActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
