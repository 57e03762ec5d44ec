/*
 * Callbacks shared by EnvironmentPresenter and WeatherPresenter. getDevicesSuccess may receive a
 * null list, and WeatherPresenter passes null as the code to getCityWeatherFail.
 */
package com.quarinor.envmonitor.presenters.views;

import com.quarinor.aircleaner.models.equipment.beans.EnvCatDevice;
import com.quarinor.envmonitor.weather.beans.WeatherRootBean;

import java.util.List;

/**
 * The home page: the user's monitors, their order, and one city's weather.
 */
public interface DeviceListView {
    void getDevicesSuccess(List<EnvCatDevice> devices);

    void getDevicesFail();

    void updateDeviceOrderSuccess();

    void updateDeviceOrderFail();

    /** The account was signed in on another phone. */
    void onAccountInvalid();

    void getCityWeatherSuccess(String cityId, WeatherRootBean data);

    void getCityWeatherFail(String code);
}
