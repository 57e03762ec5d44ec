/*
 * Holds the server addresses and sends them through one system property that resolve reads on
 * every call, so a change takes effect on the next lookup.
 */
package com.quarinor.library.utils;

import android.content.Context;

/**
 * Server addresses. The system property {@code quarinor.server} (scheme://host[:port]), when set,
 * takes the place of the scheme and host of every address passed through {@link #resolve}.
 */
public class UrlConfig {

    public static final String SERVER_PROPERTY = "quarinor.server";

    private static final String APP_BASE_URL = "https://cloud.example/ota/Service/App/";
    private static final String DEVICE_BASE_URL = "https://cloud.vendor.example/";

    /**
     * Replaces scheme://host[:port] of {@code url} with the configured server, keeping the path
     * and query. Unset (or an address without a scheme), the url is returned as given.
     */
    public static String resolve(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (url == null || server == null || server.isEmpty()) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        // The search starts after "://" so that the scheme's slashes are not taken for the path.
        int pathStart = url.indexOf('/', scheme + 3);
        String rest = pathStart < 0 ? "/" : url.substring(pathStart);
        if (server.endsWith("/")) {
            // Only one trailing slash is removed, so server and path join with a single '/'.
            server = server.substring(0, server.length() - 1);
        }
        return server + rest;
    }

    public static String getAppBaseUrl(Context context) {
        return resolve(APP_BASE_URL);
    }

    public static String getDeviceBaseUrl(Context context) {
        return resolve(DEVICE_BASE_URL);
    }
}
