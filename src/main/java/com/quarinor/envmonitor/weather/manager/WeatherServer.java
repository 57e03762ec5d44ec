/*
 * Retrofit interface for the weather and user-setting endpoints. Retrofit builds a proxy from it
 * that turns each call into an HTTP request against the proxy's base URL and returns an RxJava
 * Observable of the Gson-decoded body. Every method puts the token in the Authorization header,
 * and all other values travel as query parameters, POSTs included.
 */
package com.quarinor.envmonitor.weather.manager;

import com.quarinor.envmonitor.cities.CityWeatherBean;
import com.quarinor.aircleaner.models.city.beans.SimpleResponse;
import com.quarinor.aircleaner.common.http.client.CommonResponse;
import com.quarinor.aircleaner.models.equipment.response.PushInfoResponse;
import com.quarinor.envmonitor.weather.beans.WeatherRootBean;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

/**
 * Relative paths resolve against the proxy's base URL. With WeatherManager's values,
 * getWeatherInfos requests all?city=...&daily_start=0&days=15&hourly_start=0&hours=24, and
 * setUserCitys sends the whole city list as one URL-encoded citys value formatted by the caller.
 */
public interface WeatherServer {

    /**
     * 获取城市天气.
     *
     * @param token    token
     * @param cityName 城市名称
     */
    @GET("all")
    Observable<WeatherRootBean> getWeatherInfos(@Header("Authorization") String token,
                                         @Query("city") String cityName,
                                         @Query("daily_start") String dailyStart,
                                         @Query("days") String days,
                                         @Query("hourly_start") String hourlyStart,
                                         @Query("hours") String hours
    );

    /**
     * 设置用户推送消息.
     *
     * @param token token
     * @param city  城市
     * @param push  是否推送
     * @param time  推送时间
     */
    @POST("weatherPushSetting")
    Observable<CommonResponse> setWeatherPushConfig(@Header("Authorization") String token,
                                             @Query("city") String city,
                                             @Query("push") String push,
                                             @Query("time") String time
    );

    /**
     * 获取用户推送信息.
     *
     * @param token token
     */
    @GET("weatherPushSetting")
    Observable<PushInfoResponse> getWeatherPushConfig(@Header("Authorization") String token);

    /**
     * 获取用户城市列表及对应天气汇总信息.
     *
     * @param token token
     */
    @GET("getUserCitysAndWeather")
    Observable<List<CityWeatherBean>> getUserCitysAndWeather(@Header("Authorization") String token);

    /**
     * 设置城市列表.
     *
     * @param token  token
     * @param citys  city string
     */
    @POST("userCitys")
    Observable<SimpleResponse> setUserCitys(@Header("Authorization") String token,
                                    @Query("citys") String citys
    );
}
