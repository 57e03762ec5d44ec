package com.quarinor.aircleaner.models.city.request;

import com.quarinor.aircleaner.base.LoadingDialogHost;
import com.quarinor.aircleaner.models.city.beans.CityWeatherResponse;
import com.quarinor.aircleaner.models.weather.beans.WeatherRootResponse;

import java.util.ArrayList;

/**
 * 获取城市气象信息数据View
 */

public interface CityView extends LoadingDialogHost {
    /**
     * 显示当前城市空气数据
     * @param cityId 城市Id
     * @param weatherRootResponse 空气数据
     */
    void showWeather(String cityId, WeatherRootResponse weatherRootResponse);

    /**
     * 显示城市列表
     * @param cityList 城市列表
     */
    void showCityList(ArrayList<CityWeatherResponse> cityList);

    /**
     * 显示错误信息
     * @param msg 错误信息
     */
    void showMessage(String msg);

    /**
     * 隐藏加载进度框
     */
    void hideLoadingDialog2();

    /**
     * 显示空视图
     */
    void showEmpty();

    /**
     * 隐藏空视图
     */
    void hideEmpty();

    /**
     * 显示加载进度框
     */
    void showLoadingDialog(int s);

}
