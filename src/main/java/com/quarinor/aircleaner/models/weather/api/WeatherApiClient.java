/*
 * Lazily creates one shared client whose Retrofit service targets the weather base URL.
 * fetchWeather then issues the request with the account token and fixed ranges and subscribes the
 * caller's observer.
 */
package com.quarinor.aircleaner.models.weather.api;

import com.quarinor.account.AccountSdk;
import com.quarinor.aircleaner.common.http.RetrofitHttp;
import com.quarinor.aircleaner.models.weather.beans.WeatherRootResponse;
import com.quarinor.library.utils.UrlConfig;

import io.reactivex.Observer;

import retrofit2.Retrofit;

public class WeatherApiClient {
    private Retrofit retrofit = null;
    private WeatherApi weatherService = null;
    private static WeatherApiClient instance = null;

    public static WeatherApiClient getInstance() {
        if (instance == null) {
            instance = new WeatherApiClient();
        }
        return instance;
    }

    /**
     * The service is built once per instance here, so every fetchWeather call reuses it.
     */
    public WeatherApiClient() {
        weatherService = RetrofitHttp.INSTANCE.getRetrofit(UrlConfig.resolve("https://weather.example/")).create(WeatherApi.class);
    }

    /**
     * Asks for 5 days from day offset 0 and 24 hours from hour offset 0. The observer is cast
     * unchecked, so it must accept WeatherRootResponse.
     */
    public void fetchWeather(String cityIds, Observer<?> responseCallback) {
        weatherService.getWeather(AccountSdk.getToken(),
                cityIds,
                "0",
                "5",
                "0",
                "24")
                .compose(RetrofitHttp.transformer)
                .subscribe((Observer<? super WeatherRootResponse>) responseCallback);
    }
}
