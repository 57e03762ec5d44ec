/*
 * Answers connectivity questions from the active network's NetworkInfo. getInstance creates a new
 * instance on every call. Each check queries ConnectivityManager again, so no result is cached.
 * isNetworkAvailable is isConnected under another name.
 */
package com.quarinor.envmonitor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity checks through ConnectivityManager.
 */
public class NetworkUtils {

    private final Context context;

    private NetworkUtils(Context context) {
        // The application context is kept when there is one, so the instance does not hold on to
        // an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static NetworkUtils getInstance(Context context) {
        return new NetworkUtils(context);
    }

    private NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network gives null, and every check below reads null as
        // not connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public boolean isConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public boolean isNetworkAvailable() {
        return isConnected();
    }

    public boolean isWifiConnected() {
        NetworkInfo info = activeNetwork();
        // Wi-Fi counts only when the active network is connected and of type TYPE_WIFI, so mobile
        // data alone gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
