/*
 * WeatherPresenter passes values to both the load success and the save failure in the order
 * switch, city, time. On a load, all three may be null.
 */
package com.quarinor.envmonitor.presenter.view;

/**
 * Result of loading and saving the weather push reminder (switch "1"/"0", city, time "H-M").
 */
public interface WeatherSettingView {
    void getWeatherSettingSuccess(String weatherSwitch, String weatherCity, String weatherTime);

    void getWeatherSettingFail();

    void setWeatherSettingSuccess();

    void setWeatherSettingFail(String weatherSwitch, String weatherCity, String weatherTime);
}
