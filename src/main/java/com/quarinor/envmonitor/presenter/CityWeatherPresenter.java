/*
 * Starts the home screen's weather requests through WeatherManager. loadWeather reads the home
 * city from CityManager and only fires the request; its answer does not come back through this
 * class. loadUserCityWeather uses the same null-or-list RequestCallback rule as the city
 * management screen and copies the list before it reaches CityWeatherCallback.
 */
package com.quarinor.envmonitor.presenter;

import android.text.TextUtils;

import com.quarinor.account.manager.TokenManager;
import com.quarinor.envmonitor.cities.CityWeatherBean;
import com.quarinor.envmonitor.managers.CityManager;
import com.quarinor.envmonitor.managers.RequestCallbacks;
import com.quarinor.envmonitor.presenter.callback.CityWeatherCallback;
import com.quarinor.envmonitor.weather.manager.WeatherManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Weather of the home screen: the home city's weather and the user's cities with their weather.
 */
public class CityWeatherPresenter {

    private final CityWeatherCallback callback;

    public CityWeatherPresenter(CityWeatherCallback callback) {
        this.callback = callback;
    }

    /**
     * Requests the home city's weather; the result is announced on the EventBus as a
     * GetWeatherInfoEvent. Nothing is asked while no home city is known.
     */
    public void loadWeather() {
        String homeCity = CityManager.getInstance().getHomeCity();
        // TextUtils.isEmpty treats null and "" alike, so a missing city skips the request and no
        // callback is called.
        if (!TextUtils.isEmpty(homeCity)) {
            WeatherManager.getInstance().getWeatherInfos(homeCity);
        }
    }

    /** Loads the user's cities with their weather summaries. */
    public void loadUserCityWeather() {
        // The access token is read when the call is made.
        WeatherManager.getInstance().getUserCitysAndWeather(TokenManager.getInstance().getAccessToken(),
                new RequestCallbacks.RequestCallback() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onResult(Object result) {
                        // Null means the request failed. Any other result is cast to a List
                        // without checking the type of its elements.
                        if (result == null) {
                            callback.onCityWeatherFailed();
                        } else {
                            // The copy keeps the callback's list apart from the one WeatherManager
                            // passed in.
                            callback.onCityWeatherLoaded(new ArrayList<>((List<CityWeatherBean>) result));
                        }
                    }
                });
    }
}
