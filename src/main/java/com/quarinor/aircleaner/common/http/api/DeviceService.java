/*
 * Declares the cloud device endpoints that CloudDeviceApi calls: binding, unbinding and renaming a
 * device, and sharing it by phone number with or without control rights. Each method sends the
 * token as the Authorization header and the other values as query parameters, even on POST; the
 * device id, where there is one, goes under the key deviceID. Each call returns an Observable that
 * Retrofit fires on subscription. Most replies parse into CommonResponse, the sharer list into a
 * BaseResponse with a typed payload, and acceptShare into a raw BaseResponse.
 */
package com.quarinor.aircleaner.common.http.api;

import com.quarinor.aircleaner.common.http.client.BaseResponse;
import com.quarinor.aircleaner.common.http.client.CommonResponse;
import com.quarinor.aircleaner.models.equipment.response.DeviceShareListResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface DeviceService {

    /**
     * Receives the dashed id form that CloudDeviceApi.normalizeDeviceId produces.
     */
    @POST("device/unbindDev")
    Observable<CommonResponse> unbindDevice(
        @Header("Authorization") String authorization, @Query("deviceID") String deviceID);

    @POST("device/unshare")
    Observable<CommonResponse> unshareDevice(@Header("Authorization") String authorization,
                                      @Query("deviceID") String deviceID,
                                      @Query("phoneNumber") String phoneNumber);

    /**
     * Retrofit writes a boolean query value in its string form, so controllable goes out as true
     * or false.
     */
    @POST("device/aircleaner/share")
    Observable<CommonResponse> shareDevice(@Header("Authorization") String authorization,
                                    @Query("deviceID") String deviceID,
                                    @Query("phoneNumber") String phoneNumber,
                                    @Query("controllable") boolean controllable);

    /**
     * The only endpoint here whose reply has a typed payload, DeviceShareListResponse.
     */
    @GET("device/getSharerList")
    Observable<BaseResponse<DeviceShareListResponse>>
        getSharerList(
        @Header("Authorization") String authorization, @Query("deviceID") String deviceID);

    /**
     * device/unsharer is a different path from device/unshare above, although both take the same
     * three parameters.
     */
    @POST("device/unsharer")
    Observable<CommonResponse> removeSharer(@Header("Authorization") String authorization,
                                     @Query("deviceID") String deviceID,
                                     @Query("phoneNumber") String phoneNumber);

    @POST("device/aircleaner/changeControllable")
    Observable<CommonResponse> changeControllable(@Header("Authorization") String authorization,
                                           @Query("deviceID") String deviceID,
                                           @Query("phoneNumber") String phoneNumber,
                                           @Query("controllable") boolean controllable);

    @POST("device/rename")
    Observable<CommonResponse> renameDevice(@Header("Authorization") String authorization,
                                     @Query("deviceID") String deviceID,
                                     @Query("name") String name);

    @POST("device/renameShareDev")
    Observable<CommonResponse> renameSharedDevice(
        @Header("Authorization") String authorization, @Query("deviceID") String deviceID,
        @Query("name") String name);

    /**
     * override is passed through as an opaque string; nothing here checks its value.
     */
    @POST("device/bindDev")
    Observable<CommonResponse> bindDevice(@Header("Authorization") String authorization,
                                   @Query("deviceID") String deviceID,
                                   @Query("override") String override);

    /**
     * The keys msgid and msgcontent are lowercase, unlike the camel-case keys of the other
     * endpoints.
     */
    @POST("device/aircleaner/acceptShare")
    Observable<BaseResponse> acceptShare(@Header("Authorization") String authorization,
                                  @Query("msgid") String msgid,
                                  @Query("msgcontent") String msgcontent);
}
