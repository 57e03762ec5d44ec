/*
 * Declares the Retrofit GET for combined weather of one or more cities. The token goes in the
 * Authorization header, and the city list and daily and hourly ranges go as query strings.
 */
package com.quarinor.aircleaner.models.weather.api;

import com.quarinor.aircleaner.models.weather.beans.WeatherRootResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface WeatherApi {
    @GET("weather/all/city-array")
    Observable<WeatherRootResponse> getWeather(@Header("Authorization") String token, @Query("city") String cityIds, @Query("daily_start") String
            dailyStart, @Query("days") String days, @Query("hourly_start") String hourlyStart, @Query("hours") String hours);

}
