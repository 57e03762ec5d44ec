package com.quarinor.aircleaner.common.http.api;

import com.quarinor.aircleaner.common.http.client.BaseResponse;
import com.quarinor.aircleaner.common.http.client.CommonResponse;
import com.quarinor.aircleaner.models.equipment.response.DeviceShareListResponse;

import io.reactivex.d_2;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Device sharing and binding endpoints. All of them are POSTs with query parameters, apart from
 * getSharerList.
 */
public interface DeviceService {

    @POST("device/unbindDev")
    d_2<CommonResponse> unbindDevice(
        @Header("Authorization") String authorization, @Query("deviceID") String deviceID);

    /**
     * "unshare" and "unsharer" (removeSharer) are two separate paths. Do not merge them.
     */
    @POST("device/unshare")
    d_2<CommonResponse> unshareDevice(@Header("Authorization") String authorization,
                                      @Query("deviceID") String deviceID,
                                      @Query("phoneNumber") String phoneNumber);

    /**
     * Sharing and changing controllability live under device/aircleaner/, while unshare, rename
     * and bind do not.
     */
    @POST("device/aircleaner/share")
    d_2<CommonResponse> shareDevice(@Header("Authorization") String authorization,
                                    @Query("deviceID") String deviceID,
                                    @Query("phoneNumber") String phoneNumber,
                                    @Query("controllable") boolean controllable);

    @GET("device/getSharerList")
    d_2<BaseResponse<DeviceShareListResponse>>
        getSharerList(
        @Header("Authorization") String authorization, @Query("deviceID") String deviceID);

    @POST("device/unsharer")
    d_2<CommonResponse> removeSharer(@Header("Authorization") String authorization,
                                     @Query("deviceID") String deviceID,
                                     @Query("phoneNumber") String phoneNumber);

    @POST("device/aircleaner/changeControllable")
    d_2<CommonResponse> changeControllable(@Header("Authorization") String authorization,
                                           @Query("deviceID") String deviceID,
                                           @Query("phoneNumber") String phoneNumber,
                                           @Query("controllable") boolean controllable);

    @POST("device/rename")
    d_2<CommonResponse> renameDevice(@Header("Authorization") String authorization,
                                     @Query("deviceID") String deviceID,
                                     @Query("name") String name);

    @POST("device/renameShareDev")
    d_2<CommonResponse> renameSharedDevice(
        @Header("Authorization") String authorization, @Query("deviceID") String deviceID,
        @Query("name") String name);

    @POST("device/bindDev")
    d_2<CommonResponse> bindDevice(@Header("Authorization") String authorization,
                                   @Query("deviceID") String deviceID,
                                   @Query("override") String override);

    /**
     * The parameter names are all lowercase, msgid and msgcontent, unlike the camelCase names
     * elsewhere.
     */
    @POST("device/aircleaner/acceptShare")
    d_2<BaseResponse> acceptShare(@Header("Authorization") String authorization,
                                  @Query("msgid") String msgid,
                                  @Query("msgcontent") String msgcontent);
}
