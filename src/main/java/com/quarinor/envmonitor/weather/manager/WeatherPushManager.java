/*
 * Wraps the push-setting endpoints of WeatherServer as RxJava Observables on a single Retrofit
 * client, with Gson conversion and RxJava adapters over the client from HttpClientProvider. Its
 * base URL is resolved from the same string as WeatherManager's second client, so these calls
 * reach the same endpoints as that class's push methods, but nothing is subscribed here.
 */
package com.quarinor.envmonitor.weather.manager;

import com.quarinor.library.utils.UrlConfig;
import com.quarinor.envmonitor.managers.HttpClientProvider;
import com.quarinor.aircleaner.common.http.client.CommonResponse;
import com.quarinor.aircleaner.models.equipment.response.PushInfoResponse;

import retrofit.Retrofit;
import retrofit.GsonConverterFactory;
import retrofit.RxJavaCallAdapterFactory;

import rx.Observable;

public class WeatherPushManager {
    private static final String TAG = "debug";
    private static WeatherPushManager mInstance;

    private Retrofit mRetrofit = null;
    private WeatherServer mWeatherServer;

    public WeatherPushManager() {
        mRetrofit = new Retrofit.Builder()
                .baseUrl(UrlConfig.resolve("https://service.example/catappservicev1/"))
                .client(HttpClientProvider.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        mWeatherServer = mRetrofit.create(WeatherServer.class);
    }

    /**
     * Lazily created shared instance; later calls return the first one.
     */
    public static WeatherPushManager getInstance() {
        if (mInstance == null) {
            mInstance = new WeatherPushManager();
        }
        return mInstance;
    }

    /**
     * 设置推送信息.
     *
     * @param token      token
     * @param cityName   城市名称
     * @param push       推送开关
     * @param time       推送时间
     */
    public Observable<CommonResponse> setWeatherPushConfig(String token, String cityName, String push, String time) {
        // Sends nothing until subscribed; the caller chooses threads and handles errors.
        return mWeatherServer.setWeatherPushConfig(token, cityName, push, time);
    }

    /**
     * 拉取推送信息.
     *
     * @param token     token
     */
    public Observable<PushInfoResponse> getWeatherPushConfig(String token) {
        return mWeatherServer.getWeatherPushConfig(token);
    }

}
