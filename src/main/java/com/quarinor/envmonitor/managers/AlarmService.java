/*
 * Retrofit interface whose methods each return an RxJava 2 Observable. Calling a method builds the
 * request, and the Observable sends it once it is subscribed. Every call carries the access token
 * in the Authorization header and the device id as a query value. Alarms are read with GET and
 * changed or removed with POST, with all their data sent as query values rather than in a body.
 */
package com.quarinor.envmonitor.managers;

import com.quarinor.aircleaner.common.http.client.CommonResponse;
import com.quarinor.envmonitor.models.equipment.AlarmClockBean;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * A device's alarms on the connect server. No path for them is named anywhere in the code: these
 * follow its other device settings (connectserverv1/sleepSetting, lightControl: GET reads, POST
 * writes) under the name the code gives an alarm (AlarmClockBean, clockID).
 */
public interface AlarmService {
    @GET("connectserverv1/alarmClock")
    Observable<List<AlarmClockBean>> getAlarms(@Header("Authorization") String token,
                                               @Query("deviceId") String deviceId);

    /**
     * enable, repeat and time are sent as strings, so callers must format them before the call.
     */
    @POST("connectserverv1/alarmClock")
    Observable<CommonResponse> setAlarm(@Header("Authorization") String token,
                                        @Query("deviceId") String deviceId,
                                        @Query("enable") String enable,
                                        @Query("clockId") String clockId,
                                        @Query("tag") String tag,
                                        @Query("repeat") String repeat,
                                        @Query("time") String time);

    @POST("connectserverv1/deleteAlarmClock")
    Observable<CommonResponse> deleteAlarm(@Header("Authorization") String token,
                                           @Query("deviceId") String deviceId,
                                           @Query("clockId") String clockId);
}
