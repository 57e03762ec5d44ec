/*
 * Shows short toasts from a resource id or a string, and does nothing for a null context. Also
 * converts dp or sp to whole pixels with the context's display metrics. The showToast overloads
 * only call show.
 */
package com.quarinor.envmonitor.util;

import android.content.Context;
import android.util.TypedValue;
import android.widget.Toast;

/**
 * Short toasts and the dp/sp conversions the screens use next to them.
 */
public class ToastUtils {

    public static void show(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }

    public static int dpToPx(Context context, float dp) {
        // Unlike show, there is no null check here, so context must not be null. The cast
        // truncates: 10.5 dp at density 1.5 is 15.75 px and returns 15.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * sp also applies the user's font scale, so the same number can give more pixels than dpToPx.
     */
    public static int spToPx(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }
}
