/*
 * Forwards each line written by OkHttp's HttpLoggingInterceptor to Logcat at debug level, under a
 * literal tag equal to TAG.
 */
package com.quarinor.adplatform.util;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 日志打印拦截器
 */
public class LoggingInterceptor implements HttpLoggingInterceptor.Logger {

    public static String TAG = "ADSdkNet";

    @Override
    public void log(String message) {
        Log.d("ADSdkNet", message);
    }
}
