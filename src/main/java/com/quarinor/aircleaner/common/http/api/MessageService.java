/*
 * Declares the message endpoints that ServiceMessageApi uses: paged message fetches keyed by
 * direction, count, message id and kind; a broadcast fetch that adds a source; and an app-info
 * upload. The two GETs send their values as query parameters, while uploadAppInfo is the only
 * form-encoded call and sends its fields in the request body.
 */
package com.quarinor.aircleaner.common.http.api;

import com.quarinor.aircleaner.common.http.client.BaseResponse;
import com.quarinor.aircleaner.models.message.beans.FilterOrShareMessageResponse;
import com.quarinor.aircleaner.models.message.beans.PushMsgBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MessageService {

    /**
     * The payload is typed as FilterOrShareMessageResponse, and the kind value decides which
     * messages the page holds.
     */
    @GET("aircleaner/getMsg")
    Observable<BaseResponse<FilterOrShareMessageResponse>> getMessages(
        @Header("Authorization") String authorization,
        @Query("direction") String direction,
        @Query("msgcnt") String msgcnt,
        @Query("msgid") String msgid,
        @Query("msgkind") String msgkind);

    /**
     * The reply is a bare PushMsgBean, not wrapped in BaseResponse like the others.
     */
    @GET("PhiPushServiceV1/broadcastmessage")
    Observable<PushMsgBean> getBroadcastMessages(
        @Header("Authorization") String authorization,
        @Query("direction") String direction,
        @Query("msgcnt") String msgcnt,
        @Query("msgid") String msgid,
        @Query("msgkind") String msgkind,
        @Query("source") String source);

    @POST("PhiPushServiceV1/appinfo")
    @FormUrlEncoded
    Observable<BaseResponse> uploadAppInfo(
        @Header("Authorization") String authorization,
        @Field("app_id") String appId,
        @Field("app_product_id") String productId,
        @Field("app_version") String appVersion,
        @Field("client_id") String clientId,
        @Field("local") String local,
        @Field("os_type") String osType,
        @Field("pushcompany") String pushcompany,
        @Field("status") String status);
}
