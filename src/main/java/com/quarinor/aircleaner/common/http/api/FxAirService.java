/*
 * Declares the purifier endpoints behind FXEnvAirServiceApi: device lists and status; mode, wind
 * speed, child lock and filter control; history counts per day, hour, month and year; data-source
 * linking; and scheduled tasks. Each method sends the token as the Authorization header and every
 * other value as a query parameter, POST included, and returns an Observable that issues the
 * request only on subscription. Most replies are a BaseResponse, typed where the payload has a
 * model and raw otherwise; addTask and modifyTask return TaskResponse.
 */
package com.quarinor.aircleaner.common.http.api;

import com.quarinor.aircleaner.common.http.client.BaseResponse;
import com.quarinor.aircleaner.models.equipment.response.EnvDeviceListResponse;
import com.quarinor.aircleaner.models.history.response.DayDataResponse;
import com.quarinor.aircleaner.models.history.response.MonthDataResponse;
import com.quarinor.aircleaner.models.history.response.YearDataResponse;
import com.quarinor.aircleaner.models.home.beans.Device;
import com.quarinor.aircleaner.models.home.beans.DeviceResponse;
import com.quarinor.aircleaner.models.task.beans.TaskResponse;
import com.quarinor.aircleaner.models.task.beans.TimerTask;

import com.google.gson.internal.LinkedTreeMap;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface FxAirService {

    /**
     * Takes only the token; there is no device or filter parameter.
     */
    @GET("aircleaner/getBindDevs")
    Observable<BaseResponse<EnvDeviceListResponse>> getBindDevs(@Header("Authorization") String token);

    /**
     * Each history count parses into the DataBean nested in its own response class; the day and
     * day-hour endpoints share DayDataResponse.DataBean.
     */
    @GET("aircleaner/countData_year")
    Observable<BaseResponse<YearDataResponse.DataBean>>
        getYearData(@Header("Authorization") String token, @Query("deviceID") String deviceID);

    /**
     * Links two devices, one id under catDeviceID and one under cleanerDeviceID; the reply is a
     * raw BaseResponse with no typed payload.
     */
    @POST("aircleaner/setDataSource")
    Observable<BaseResponse> setDataSource(@Header("Authorization") String token,
                                    @Query("catDeviceID") String catDeviceID,
                                    @Query("cleanerDeviceID") String cleanerDeviceID);

    /**
     * Query keys are case-sensitive as written: these aircleaner endpoints use deviceID, while the
     * scenarioautomation task endpoints below use deviceId.
     */
    @GET("aircleaner/countData_day")
    Observable<BaseResponse<DayDataResponse.DataBean>>
        getDayData(@Header("Authorization") String token, @Query("deviceID") String deviceID,
                   @Query("startTime") String startTime, @Query("endTime") String endTime);

    /**
     * Each field is its own query parameter, and Retrofit leaves out any query whose value is
     * null, so passing null for customMode, for example, drops that key from the URL.
     */
    @POST("scenarioautomation/aircleaner/addTask")
    Observable<TaskResponse> addTask(@Header("Authorization") String token,
                              @Query("deviceId") String deviceId,
                              @Query("name") String name,
                              @Query("mode") String mode,
                              @Query("customMode") String customMode,
                              @Query("repeatMode") String repeatMode,
                              @Query("startTime") String startTime,
                              @Query("endTime") String endTime);

    @POST("scenarioautomation/aircleaner/modifyTask")
    Observable<TaskResponse> modifyTask(@Header("Authorization") String token,
                                 @Query("deviceId") String deviceId,
                                 @Query("taskId") String taskId,
                                 @Query("name") String name,
                                 @Query("mode") String mode,
                                 @Query("customMode") String customMode,
                                 @Query("repeatMode") String repeatMode,
                                 @Query("startTime") String startTime,
                                 @Query("endTime") String endTime);

    /**
     * Reply payload is DeviceResponse, and no device id is sent.
     */
    @GET("aircleaner/getIndexData")
    Observable<BaseResponse<DeviceResponse>> getIndexData(
        @Header("Authorization") String authorization);

    @GET("aircleaner/getDeviceData")
    Observable<BaseResponse<Device>> getDeviceData(@Header("Authorization") String token,
                                                   @Query("deviceID") String deviceID);

    @POST("aircleaner/setChildLock")
    Observable<BaseResponse> setChildLock(@Header("Authorization") String token,
                                   @Query("deviceID") String deviceID,
                                   @Query("childLock") String childLock);

    @GET("aircleaner/countData_day_hour")
    Observable<BaseResponse<DayDataResponse.DataBean>>
        getDayHourData(@Header("Authorization") String token, @Query("deviceID") String deviceID,
                       @Query("startTime") String startTime, @Query("endTime") String endTime);

    /**
     * Declared with a raw BaseResponse, so the type of the status payload is not fixed here.
     */
    @GET("aircleaner/getDeviceStatus")
    Observable<BaseResponse> getDeviceStatus(
        @Header("Authorization") String token, @Query("deviceID") String deviceID);

    @POST("aircleaner/setDeviceMode")
    Observable<BaseResponse> setDeviceMode(@Header("Authorization") String token,
                                    @Query("deviceID") String deviceID,
                                    @Query("mode") String mode);

    @GET("aircleaner/countData_month")
    Observable<BaseResponse<MonthDataResponse.DataBean>>
        getMonthData(@Header("Authorization") String token, @Query("deviceID") String deviceID,
                     @Query("startTime") String startTime, @Query("endTime") String endTime);

    @POST("aircleaner/resetFilter")
    Observable<BaseResponse> resetFilter(@Header("Authorization") String authorization,
                                  @Query("deviceID") String deviceId);

    /**
     * The path is windSpeed, and the speed is sent as a string query value.
     */
    @POST("aircleaner/windSpeed")
    Observable<BaseResponse> setWindSpeed(@Header("Authorization") String authorization,
                                   @Query("deviceID") String deviceId,
                                   @Query("windSpeed") String windSpeed);

    /**
     * Returns a typed list of TimerTask for one device, while getTask below returns a single task.
     */
    @GET("scenarioautomation/aircleaner/getTaskList")
    Observable<BaseResponse<List<TimerTask>>> getTaskList(@Header("Authorization") String authorization,
                                                         @Query("deviceId") String deviceId);

    @POST("scenarioautomation/aircleaner/delTask")
    Observable<BaseResponse> delTask(@Header("Authorization") String authorization,
                              @Query("deviceId") String deviceId,
                              @Query("taskId") String taskId);


    @GET("scenarioautomation/aircleaner/getTask")
    Observable<BaseResponse<TimerTask>> getTask(@Header("Authorization") String authorization,
                                         @Query("taskId") String taskId);

    /** Purifying totals of a cleaner for the history month page, as a map. */
    @GET("aircleaner/getDeviceInfo")
    Observable<BaseResponse<LinkedTreeMap>> getDeviceInfo(@Header("Authorization") String token,
                                                        @Query("deviceID") String deviceID);
}
