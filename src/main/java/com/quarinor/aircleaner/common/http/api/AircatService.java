/*
 * Declares the HTTP endpoints that Retrofit turns into calls for AircatApi. Each method maps to a
 * GET or POST on a relative path, sends the token in the Authorization header and sends the other
 * values as URL query parameters, even on POST. Replies are parsed into the declared types, and
 * each call returns an Observable that sends nothing until it is subscribed.
 */
package com.quarinor.aircleaner.common.http.api;

import com.quarinor.aircleaner.common.http.client.BaseResponse;
import com.quarinor.aircleaner.common.http.client.CommonResponse;
import com.quarinor.aircleaner.models.city.beans.CityWeatherResponse;
import com.quarinor.aircleaner.models.city.beans.SimpleResponse;
import com.quarinor.aircleaner.models.equipment.beans.SleepTime;
import com.quarinor.aircleaner.models.equipment.response.LightResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AircatService {
    @GET("catappservicev1/getUserCitysAndWeather")
    Observable<List<CityWeatherResponse>> getUserCitysAndWeather(
        @Header("Authorization") String authorization);

    /**
     * The same path serves reads through GET and writes through POST below; lightControl is split
     * the same way.
     */
    @GET("connectserverv1/sleepSetting")
    Observable<SleepTime> getSleepSetting(@Header("Authorization") String authorization,
                                   @Query("deviceId") String deviceId);

    @POST("connectserverv1/lightControl")
    Observable<CommonResponse> setLightBrightness(@Header("Authorization") String authorization,
                                           @Query("deviceId") String deviceId,
                                           @Query("brightness") String brightness);

    /**
     * This parameter order fixes the argument order for callers, which is why AircatApi passes the
     * end time before the sleep flag and the start time.
     */
    @POST("connectserverv1/sleepSetting")
    Observable<CommonResponse> setSleepSetting(@Header("Authorization") String authorization,
                                        @Query("deviceId") String deviceId,
                                        @Query("endTime") String endTime,
                                        @Query("sleep") String sleep,
                                        @Query("startTime") String startTime);

    @GET("connectserverv1/lightControl")
    Observable<LightResponse> getLightStatus(@Header("Authorization") String token,
                                             @Query("deviceId") String deviceId);

    /**
     * The whole city selection goes as one query value, so its format is set entirely by the
     * caller's string.
     */
    @POST("catappservicev1/userCitys")
    Observable<SimpleResponse> setUserCitys(@Header("Authorization") String token,
                                                @Query("citys") String citys);

    @POST("catappservicev1/resetDevice")
    Observable<BaseResponse> resetDevice(@Header("Authorization") String authorization,
                                  @Query("deviceId") String deviceId);
}
