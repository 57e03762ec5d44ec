/*
 * Exposes the weather, city-list and city-setting requests as RxJava Observables without
 * subscribing to them, leaving threads and error handling to the caller. The constructor builds
 * two Retrofit clients over the client from HttpClientProvider, with Gson conversion and RxJava
 * call adapters. The two clients differ only in base URL, and each yields a WeatherServer proxy.
 * The weather call goes through the first proxy and the city calls through the second.
 */
package com.quarinor.envmonitor.weather.manager;

import com.quarinor.library.utils.UrlConfig;
import com.quarinor.envmonitor.cities.CityWeatherBean;
import com.quarinor.aircleaner.models.city.beans.SimpleResponse;
import com.quarinor.envmonitor.managers.HttpClientProvider;
import com.quarinor.envmonitor.weather.beans.WeatherRootBean;

import java.util.List;

import retrofit.Retrofit;
import retrofit.GsonConverterFactory;
import retrofit.RxJavaCallAdapterFactory;

import rx.Observable;

public class WeatherInfoManager {
    private static final String TAG = "debug";
    private static WeatherInfoManager mInstance;

    private Retrofit mRetrofit = null;
    private WeatherServer mWeatherServer;

    /**
     * Both proxies implement the full WeatherServer interface; an endpoint works only against the
     * base URL its relative path is resolved on, so the pairing used below must be kept.
     */
    private Retrofit mRetrofit1 = null;
    private WeatherServer mWeatherServer1;

    public WeatherInfoManager() {
        mRetrofit = new Retrofit.Builder()
                .baseUrl(UrlConfig.resolve("https://weather.example/weather/"))
                .client(HttpClientProvider.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        mWeatherServer = mRetrofit.create(WeatherServer.class);

        mRetrofit1 = new Retrofit.Builder()
                .baseUrl(UrlConfig.resolve("https://service.example/catappservicev1/"))
                .client(HttpClientProvider.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        mWeatherServer1 = mRetrofit1.create(WeatherServer.class);
    }

    /**
     * Lazily created shared instance; the constructor is public, so separately built instances
     * each get their own Retrofit clients.
     */
    public static WeatherInfoManager getInstance() {
        if (mInstance == null) {
            mInstance = new WeatherInfoManager();
        }
        return mInstance;
    }

    /**
     * 获取天气信息.
     *
     * @param token      token
     * @param cityName   城市名称
     * @param dailyStart 从什么时候开始返回天气数据
     * @param days       查询多少天的数据
     * @param hourlyStart 从什么时候开始返回天气数据
     * @param hours       查询多少小时的数据
     */
    public Observable<WeatherRootBean> getWeatherInfos(String token, String cityName, String dailyStart, String days, String hourlyStart, String hours) {
        // Arguments pass through unchanged, and no request is sent until the returned Observable
        // is subscribed.
        return mWeatherServer.getWeatherInfos(token, cityName, dailyStart, days, hourlyStart, hours);
    }

    /**
     * 获取用户城市列表及对应天气汇总信息.
     *
     * @param token token
     */
    public Observable<List<CityWeatherBean>> getUserCitysAndWeather(String token) {
        return mWeatherServer1.getUserCitysAndWeather(token);
    }

    /**
     * 设置城市列表.
     *
     * @param token token
     */
    public Observable<SimpleResponse> setUserCitys(String token, String citys) {
        return mWeatherServer1.setUserCitys(token, citys);
    }

}
