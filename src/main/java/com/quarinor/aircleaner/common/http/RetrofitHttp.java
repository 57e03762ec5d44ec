/*
 * Hands out Retrofit instances cached by resolved base address. All of them share one lazily
 * created OkHttpClient with 15-second connect, read and write timeouts, plus Gson conversion and
 * RxJava 2 call adapters. The shared transformer moves subscription to the io scheduler and
 * delivery to the Android main thread.
 */
package com.quarinor.aircleaner.common.http;

import com.google.gson.Gson;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.quarinor.library.utils.UrlConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit per server address (Gson + RxJava 2). Addresses go through UrlConfig.resolve, so the
 * server setting points them at the configured server.
 */
public enum RetrofitHttp {
    /**
     * The single enum constant is the process-wide holder of the cache.
     */
    INSTANCE;

    /** Request on the io thread, results on the main thread. Raw, so it fits any observable. */
    @SuppressWarnings("rawtypes")
    public static final ObservableTransformer scheduler = new ObservableTransformer() {
        @Override
        public ObservableSource apply(Observable upstream) {
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    };

    /** Same threading as {@link #scheduler}, for the weather client. */
    @SuppressWarnings("rawtypes")
    public static final ObservableTransformer transformer = scheduler;

    /**
     * Keyed by the resolved address, so two base addresses that resolve to the same server share
     * one Retrofit.
     */
    private final Map<String, Retrofit> retrofits = new HashMap<>();
    private OkHttpClient client;

    /**
     * synchronized keeps concurrent first calls from racing on the map and on the lazily built
     * client.
     */
    public synchronized Retrofit getRetrofit(String baseUrl) {
        String url = UrlConfig.resolve(baseUrl);
        Retrofit retrofit = retrofits.get(url);
        if (retrofit == null) {
            if (client == null) {
                client = new OkHttpClient.Builder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(15, TimeUnit.SECONDS)
                        .writeTimeout(15, TimeUnit.SECONDS)
                        .build();
            }
            // Retrofit rejects a base address whose path does not end in '/', throwing
            // IllegalArgumentException here.
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            retrofits.put(url, retrofit);
        }
        return retrofit;
    }
}
