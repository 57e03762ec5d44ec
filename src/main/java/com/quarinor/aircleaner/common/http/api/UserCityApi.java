/*
 * A single entry point that passes the user's token and observer straight to
 * AircatApi.getCitysAndWeather.
 */
package com.quarinor.aircleaner.common.http.api;

import io.reactivex.Observer;

/**
 * The user's city list with each city's weather (catappservicev1/getUserCitysAndWeather); the
 * observer gets the list of CityWeatherResponse.
 */
public class UserCityApi {
    private static UserCityApi instance = null;

    private UserCityApi() {
    }

    /**
     * The instance is created on the first call, and the same one is returned after that.
     */
    public static UserCityApi getInstance() {
        if (instance == null) {
            instance = new UserCityApi();
        }
        return instance;
    }

    public void getUserCitys(String token, Observer<?> observer) {
        AircatApi.getInstance().getCitysAndWeather(token, observer);
    }
}
