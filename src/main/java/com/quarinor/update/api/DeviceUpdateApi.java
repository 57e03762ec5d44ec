/*
 * Retrofit declarations for the device update service. Each call sends the token as the
 * Authorization header and any device ids as query parameters, and yields a CommonResponse; the
 * firmware query is typed by DeviceVersionResponse.
 */
package com.quarinor.update.api;

import com.quarinor.update.models.CommonResponse;
import com.quarinor.update.models.DeviceVersionResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface DeviceUpdateApi {

    @POST("aircleaner/updateDevice")
    Observable<CommonResponse> updateDevice(@Header("Authorization") String token,
            @Query("deviceID") String deviceId);

    @POST("aircleaner/cancelUpdate")
    Observable<CommonResponse> cancelUpdate(@Header("Authorization") String token,
            @Query("deviceIDs") String deviceIds);

    @GET("aircleaner/getFimewareVersion")  //注意这个地方是FIMm！！！
    Observable<CommonResponse<DeviceVersionResponse>> getFirmwareVersion(@Header("Authorization") String token);
}
