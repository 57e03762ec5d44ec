/*
 * Asks the WeatherManager for one city's weather and passes the answer to the DeviceListView,
 * calling success when a WeatherRootBean arrives and failure otherwise.
 */
package com.quarinor.envmonitor.presenters;

import com.quarinor.envmonitor.presenters.views.DeviceListView;
import com.quarinor.envmonitor.weather.beans.WeatherRootBean;
import com.quarinor.envmonitor.weather.manager.WeatherManager;

/**
 * Weather of one city for a home page.
 */
public class WeatherPresenter {

    private final DeviceListView view;

    public WeatherPresenter(DeviceListView view) {
        this.view = view;
    }

    /**
     * The weather server takes the city name as the city's id. A failure carries no code (the
     * weather manager reports it as a missing answer), so null is passed on.
     */
    public void getCityWeather(String cityId) {
        WeatherManager.getInstance().getWeatherInfos(cityId, new WeatherManager.WeatherCallBackListener() {
            @Override
            public void call(String cityName, WeatherRootBean bean) {
                if (bean != null) {
                    // The name handed back by the callback, not the method's argument, reaches the
                    // view as its cityId.
                    view.getCityWeatherSuccess(cityName, bean);
                } else {
                    view.getCityWeatherFail(null);
                }
            }
        });
    }
}
