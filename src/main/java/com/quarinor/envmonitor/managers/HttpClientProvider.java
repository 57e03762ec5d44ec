/*
 * Lazily builds one OkHttpClient under the class lock and hands the same instance to every caller.
 */
package com.quarinor.envmonitor.managers;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * The one OkHttp 2 client the envmonitor Retrofit (2.0.0-beta2) services share.
 */
public class HttpClientProvider {

    private static OkHttpClient client;

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
            // Connecting, reading and writing each time out after 15 seconds, and this applies to
            // every service built on this client.
            client.setConnectTimeout(15, TimeUnit.SECONDS);
            client.setReadTimeout(15, TimeUnit.SECONDS);
            client.setWriteTimeout(15, TimeUnit.SECONDS);
        }
        return client;
    }
}
