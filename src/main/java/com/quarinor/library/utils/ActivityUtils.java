/*
 * Steps back one screen, using the fragment path when the activity supports fragments.
 */
package com.quarinor.library.utils;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

/**
 * Activity helpers.
 */
public class ActivityUtils {

    /** Leaves the current step: pops the top fragment, or finishes the activity when none is stacked. */
    public static void finishActivity(Activity activity) {
        if (activity instanceof FragmentActivity) {
            // Fragment activities go through FragmentUtils, which finishes without the isFinishing
            // check below when the stack is empty.
            FragmentUtils.popBackStack((FragmentActivity) activity);
        } else if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
