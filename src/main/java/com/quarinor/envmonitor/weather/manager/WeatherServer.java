package com.quarinor.envmonitor.weather.manager;

import com.quarinor.envmonitor.cities.CityWeatherBean;
import com.quarinor.envmonitor.cities.SimpleResponse;
import com.quarinor.envmonitor.models.equipment.CommonResponse;
import com.quarinor.envmonitor.models.equipment.PushInfoResponse;
import com.quarinor.envmonitor.weather.beans.WeatherRootBean;

import java.util.List;

import retrofit.a.f;
import retrofit.a.i;
import retrofit.a.m;
import retrofit.a.r;

import rx.Observable;

/**
 * Retrofit service interface shared by all managers. Which base URL a call reaches depends on the
 * Retrofit instance that created it, so weatherPushSetting, getUserCitysAndWeather and userCitys
 * must go through an instance built on the app-service base URL.
 */
public interface WeatherServer {

    /**
     * 获取城市天气.
     *
     * @param token    token
     * @param cityName 城市名称
     */
    @f(a = "all")
    Observable<WeatherRootBean> getWeatherInfos(@i(a = "Authorization") String token,
                                         @r(a = "city") String cityName,
                                         @r(a = "daily_start") String dailyStart,
                                         @r(a = "days") String days,
                                         @r(a = "hourly_start") String hourlyStart,
                                         @r(a = "hours") String hours
    );

    /**
     * 设置用户推送消息.
     *
     * @param token token
     * @param city  城市
     * @param push  是否推送
     * @param time  推送时间
     */
    @m(a = "weatherPushSetting")
    Observable<CommonResponse> setWeatherPushConfig(@i(a = "Authorization") String token,
                                             @r(a = "city") String city,
                                             @r(a = "push") String push,
                                             @r(a = "time") String time
    );

    /**
     * 获取用户推送信息.
     *
     * @param token token
     */
    @f(a = "weatherPushSetting")
    Observable<PushInfoResponse> getWeatherPushConfig(@i(a = "Authorization") String token);

    /**
     * 获取用户城市列表及对应天气汇总信息.
     *
     * @param token token
     */
    @f(a = "getUserCitysAndWeather")
    Observable<List<CityWeatherBean>> getUserCitysAndWeather(@i(a = "Authorization") String token);

    /**
     * 设置城市列表.
     *
     * @param token  token
     * @param citys  city string
     */
    @m(a = "userCitys")
    Observable<SimpleResponse> setUserCitys(@i(a = "Authorization") String token,
                                    @r(a = "citys") String citys
    );
}
