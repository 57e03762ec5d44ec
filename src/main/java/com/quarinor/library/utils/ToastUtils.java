/*
 * Groups toast display, display metrics, unit conversion and keyboard hiding. Every toast goes
 * through one private helper, and the many show names differ only in duration and in taking a
 * string resource or plain text.
 */
package com.quarinor.library.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * Toasts, screen metrics, unit conversion and hiding the soft keyboard.
 */
public class ToastUtils {

    private static void toast(Context context, CharSequence text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void show(Context context, int resId) {
        // The resource text is read with getText, so styled resource text keeps its spans.
        toast(context, context.getText(resId), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        // showToast, showShort and showMessage all end in show.
        show(context, resId);
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void showShort(Context context, int resId) {
        show(context, resId);
    }

    public static void showShort(Context context, String text) {
        show(context, text);
    }

    public static void showLong(Context context, int resId) {
        toast(context, context.getText(resId), Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, String text) {
        toast(context, text, Toast.LENGTH_LONG);
    }

    public static void showMessage(Context context, String text) {
        show(context, text);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing happens without an input method service or a view; the view supplies the window
        // token.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static DisplayMetrics getScreenMetric(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return getScreenMetric(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getScreenMetric(context).heightPixels;
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to nearest, e.g. 10dp at density 2.75 is 27.5 + 0.5, giving 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        // The cast truncates the float from applyDimension, so 14sp at scaled density 2.75 gives
        // 38 px, where rounding would give 39.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }
}
