/*
 * Retrofit interface whose methods return RxJava 1 Observables from the rx package. Relative paths
 * resolve against whichever base address the service was built with, so one interface serves both
 * bases. Reads use GET and changes use POST, and parameters always travel as query values, never
 * in a body. The token goes in the Authorization header where a method takes one. querySleepTime,
 * updateDeviceSetting and queryLightStatus send no token.
 */
package com.quarinor.envmonitor.managers;

import com.quarinor.aircleaner.models.equipment.beans.Light;
import com.quarinor.aircleaner.models.equipment.beans.SleepTime;
import com.quarinor.aircleaner.models.history.response.DayDataResponse;
import com.quarinor.aircleaner.models.history.response.MonthDataResponse;
import com.quarinor.aircleaner.models.history.response.YearDataResponse;
import com.quarinor.envmonitor.models.equipment.CommonResponse;
import com.quarinor.envmonitor.models.equipment.EnvCatDeviceHistoryValue;
import com.quarinor.envmonitor.models.equipment.EnvCatDeviceResponse;
import com.quarinor.envmonitor.models.equipment.EnvCatListResponse;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.http.Url;
import rx.Observable;

/**
 * FXEnvCatInfoManager's endpoints. It builds this service twice: on catappservicev1/ (devices,
 * queryAllDevAndDatas) and on connectserverv1/ (the rest). Named in the code: the full
 * queryAllDevAndDatas address, and sleepSetting / lightControl (the app's connectserverv1 paths).
 * Chosen, not taken from the code (the code names no path for them): queryDevices, historyData,
 * countData_day / countData_month / countData_year (deviceID, as the app's aircleaner statistics),
 * deviceFlag and deviceSetting (POST, as the app's other connectserverv1 writes); the query names
 * follow the manager's argument names.
 */
public interface ApiService {
    /**
     * deviceIds is a single string, so the caller must join several ids into one value.
     */
    @GET("queryDevices")
    Observable<List<EnvCatDeviceResponse>> queryDevices(@Header("Authorization") String accessToken,
                                                        @Query("deviceIds") String deviceIds);

    /**
     * scale takes one of the DAY, WEEK and MONTH scale strings, which the history presenter picks
     * from the time type.
     */
    @GET("historyData")
    Observable<List<EnvCatDeviceHistoryValue>> queryHistoryValues(@Header("Authorization") String accessToken,
                                                                  @Query("deviceId") String deviceId,
                                                                  @Query("scale") String scale);

    /**
     * These three methods send the id as deviceID with a capital D, unlike the deviceId of the
     * other methods, and the spelling must match what the server reads.
     */
    @GET("countData_day")
    Observable<DayDataResponse> queryDayData(@Header("Authorization") String token,
                                             @Query("deviceID") String deviceId);

    @GET("countData_month")
    Observable<MonthDataResponse> queryMonthData(@Header("Authorization") String token,
                                                 @Query("deviceID") String deviceId);

    @GET("countData_year")
    Observable<YearDataResponse> queryYearData(@Header("Authorization") String token,
                                               @Query("deviceID") String deviceId);

    /** url is the full address; Retrofit sends it as given instead of resolving a path. */
    @GET
    Observable<EnvCatListResponse> queryAllDevices(@Url String url,
                                                   @Query("appid") String appid,
                                                   @Query("uid") String uid);

    /**
     * Uses the same full-address form as queryAllDevices, narrowed to the given device ids.
     */
    @GET
    Observable<EnvCatListResponse> queryDevicesWithParams(@Url String url,
                                                          @Query("appid") String appid,
                                                          @Query("uid") String uid,
                                                          @Query("deviceIds") String deviceIds);

    /**
     * The header parameter comes last here, which Retrofit accepts because it matches each
     * parameter by its annotation, not by its position.
     */
    @POST("deviceFlag")
    Observable<CommonResponse> updateDeviceFlag(@Query("type") String type,
                                                @Query("deviceId") String deviceId,
                                                @Query("uid") String uid,
                                                @Query("value") String value,
                                                @Header("Authorization") String accessToken);

    /**
     * This read sends no Authorization header.
     */
    @GET("sleepSetting")
    Observable<SleepTime> querySleepTime(@Query("type") String type,
                                         @Query("deviceId") String deviceId);

    @POST("deviceSetting")
    Observable<CommonResponse> updateDeviceSetting(@Query("type") String type,
                                                   @Query("deviceId") String deviceId,
                                                   @Query("value") String value);

    @GET("lightControl")
    Observable<Light> queryLightStatus(@Query("type") String type,
                                       @Query("deviceId") String deviceId);
}
