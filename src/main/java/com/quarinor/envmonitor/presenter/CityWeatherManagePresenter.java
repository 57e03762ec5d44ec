/*
 * Runs two WeatherManager requests for the city management screen, each with the access token
 * TokenManager holds at call time. updateUserWeatherCity gets an untyped result in which null
 * means failure and anything else is a list of CityWeatherBean, which is copied before it reaches
 * the view. upLoadUserCity turns the city names into a JSON array string and reports only success
 * or failure.
 */
package com.quarinor.envmonitor.presenter;

import com.quarinor.envmonitor.cities.CityWeatherBean;
import com.quarinor.envmonitor.managers.RequestCallbacks;
import com.quarinor.account.manager.TokenManager;
import com.quarinor.envmonitor.presenter.view.CityWeatherManageView;
import com.quarinor.envmonitor.util.ErrorMessageUtil;
import com.quarinor.envmonitor.weather.manager.WeatherManager;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's weather cities: loads them with their weather summaries and uploads a changed list
 * (a JSON array of city names, in display order).
 */
public class CityWeatherManagePresenter {

    private final CityWeatherManageView view;

    public CityWeatherManagePresenter(CityWeatherManageView view) {
        this.view = view;
    }

    public void updateUserWeatherCity() {
        WeatherManager.getInstance().getUserCitysAndWeather(TokenManager.getInstance().getAccessToken(),
                new RequestCallbacks.RequestCallback() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onResult(Object result) {
                        // Null is RequestCallback's failure signal. Any other result is cast
                        // without a type check, so a non-list result throws ClassCastException
                        // here.
                        if (result == null) {
                            view.onUpdateUserWeatherCityFailed();
                        } else {
                            // The new ArrayList gives the view a list of its own, so a later
                            // change on either side does not touch the other.
                            view.onUpdateUserWeatherCitySuccess(new ArrayList<>((List<CityWeatherBean>) result));
                        }
                    }
                });
    }

    public void upLoadUserCity(List<String> cities) {
        // For example, the cities A and B become the string ["A","B"]. The order is kept as given,
        // and an empty list sends [].
        JSONArray array = new JSONArray();
        for (String city : cities) {
            array.put(city);
        }
        WeatherManager.getInstance().setUserCitys(TokenManager.getInstance().getAccessToken(), array.toString(),
                new ErrorMessageUtil.RequestCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        view.onUpLoadUserCitySuccess();
                    }

                    @Override
                    public void onFailed(String message) {
                        // The failure message is dropped, so the view gets no reason.
                        view.onUpLoadUserCityFailed();
                    }
                });
    }
}
