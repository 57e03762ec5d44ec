/*
 * Sends one show or click event to the report endpoint as an asynchronous form POST. It collects
 * the device id, version name and stored location itself, so callers pass only the ad identifiers.
 */
package com.quarinor.adplatform.util;

import android.content.Context;
import android.util.Log;

import com.quarinor.adplatform.entity.AdDataStore;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 打开开始画面时以及在画面上点击事件时向服务器上报数据
 */
public class ReportData {

    /**
     * getLocation runs first so the coordinates read from AdDataStore are as recent as possible.
     * The request result is ignored in both callbacks. An exception while building the request is
     * printed, and nothing is sent; OkHttp's FormBody.Builder.add throws on a null value, so a
     * null id drops the report.
     */
    public static void report(Context context, String appID, String taskID, String placeID, String materialID, String event) {
        try {
            SystemUtils.getLocation(context);
            String imei = SystemUtils.getIMEI(context);
            String version = SystemUtils.getVersionName(context);
            Log.w("AdSdk", "iemi:" + imei);
            AdDataStore adDataStore1 = new AdDataStore(context);
            Log.w("AdSdk", "定位信息:" + adDataStore1.getStringValue("quarinor_ad_location_lat") + "---" + adDataStore1.getStringValue("quarinor_ad_location_log"));
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new LoggingInterceptor());
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            FormBody formBody = new FormBody.Builder()
                    .add("deviceId", imei)
                    .add("version", version)
                    .add("latitude", adDataStore1.getStringValue("quarinor_ad_location_lat"))
                    .add("longitude", adDataStore1.getStringValue("quarinor_ad_location_log"))
                    .add("appId", appID)
                    .add("appADTaskId", taskID)
                    .add("appADPlacementId", placeID)
                    .add("appMaterialId", materialID)
                    .add("eventType", event)
                    .build();
            OkHttpClient client = new OkHttpClient.Builder().addNetworkInterceptor(logging).build();
            Request request = new Request.Builder().post(formBody).url(com.quarinor.library.utils.UrlConfig.resolve(Constant.BASE_URL + Constant.REPORT_URL)).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
