/*
 * Passes the message straight to ToastUtils.show, so it appears as a short toast.
 */
package com.quarinor.library.util;

import android.content.Context;

/**
 * Shows a message to the user (a short toast).
 */
public class MessageUtils {

    public static void show(Context context, String message) {
        ToastUtils.show(context, message);
    }
}
