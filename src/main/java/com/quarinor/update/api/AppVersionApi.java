/*
 * Retrofit declaration of the app update check, sent as query parameters, and of a streamed
 * download from any absolute URL, so the body is not buffered in memory.
 */
package com.quarinor.update.api;

import com.quarinor.update.models.AppVersion;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface AppVersionApi {

    @GET("checkupdate")
    Observable<AppVersion> checkUpdate(@Query("appid") String appId,
            @Query("vercode") String versionCode, @Query("channel") String channel);

    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String fileUrl);
}
