package com.quarinor.library.a;

import android.util.Log;

/**
 * Short-named log helper: a = debug, b = verbose.
 */
public class h {

    public static void a(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void b(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
