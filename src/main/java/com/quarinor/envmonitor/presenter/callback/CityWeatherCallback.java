/*
 * Callback pair for a city weather load, which delivers either the list of per-city results or a
 * failure that carries no detail.
 */
package com.quarinor.envmonitor.presenter.callback;

import com.quarinor.envmonitor.cities.CityWeatherBean;

import java.util.ArrayList;

/**
 * Result of loading the weather of the user's cities.
 */
public interface CityWeatherCallback {
    void onCityWeatherLoaded(ArrayList<CityWeatherBean> results);

    void onCityWeatherFailed();
}
