/*
 * Adds two things to the library's DisplayUtils: a dip2px alias for dp2px, and the status bar
 * height from the platform's dimension resource.
 */
package com.quarinor.envmonitor.util;

import android.content.Context;

import com.quarinor.library.utils.DisplayUtils;

/**
 * dp/sp to pixel conversions (the library's DisplayUtils) and the status bar height.
 */
public class DensityUtil extends DisplayUtils {

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is missing, and the height is then 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
