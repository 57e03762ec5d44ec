/*
 * Thin wrapper around the shared connectivity checker that exposes only its connected and
 * available checks.
 */
package com.quarinor.library.util;

import android.content.Context;

/**
 * Connectivity state; the work is done by {@link com.quarinor.library.utils.NetworkUtils}.
 */
public class NetworkUtils {

    private final com.quarinor.library.utils.NetworkUtils network;

    private NetworkUtils(com.quarinor.library.utils.NetworkUtils network) {
        this.network = network;
    }

    public static NetworkUtils getInstance(Context context) {
        // Each call makes a new wrapper, but every wrapper holds the same underlying singleton, so
        // all of them report the same state.
        return new NetworkUtils(com.quarinor.library.utils.NetworkUtils.getInstance(context));
    }

    public boolean isConnected() {
        return network.isConnected();
    }

    public boolean isNetworkAvailable() {
        return network.isNetworkAvailable();
    }
}
