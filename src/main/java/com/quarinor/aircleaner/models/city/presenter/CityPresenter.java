/*
 * Drives a CityView through three network calls, each opened by showing a loading dialog and
 * answered through a BaseObserver. loadCityList fetches the city list with weather using the
 * access token, and loadWeather fetches one city's weather. saveCities uploads the city names as a
 * JSON array, then shows or hides the empty state from the reply.
 */
package com.quarinor.aircleaner.models.city.presenter;

import com.quarinor.account.manager.TokenManager;
import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.common.http.api.AircatApi;
import com.quarinor.aircleaner.common.http.client.BaseObserver;
import com.quarinor.aircleaner.common.http.client.ExceptionHandle;
import com.quarinor.aircleaner.models.city.beans.SimpleResponse;
import com.quarinor.aircleaner.models.city.request.CityView;
import com.quarinor.aircleaner.models.weather.api.WeatherApiClient;
import com.quarinor.aircleaner.models.weather.beans.WeatherRootResponse;

import java.util.ArrayList;

import org.json.JSONArray;

public class CityPresenter {
    private CityView view;

    public CityPresenter(CityView view) {
        this.view = view;
    }

    public void loadCityList() {
        view.showLoadingDialog(R.string.loading);
        AircatApi.getInstance().getCitysAndWeather(TokenManager.getInstance().getAccessToken(), new BaseObserver(view, false) {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                view.hideLoadingDialog2();
            }

            @Override
            public void onNext(Object o) {
                ArrayList root = (ArrayList) o;
                // A null result skips showCityList, so the view gets no list in that case.
                if (root != null)
                    view.showCityList(root);
            }
        });
    }

    public void loadWeather(String city) {
        view.showLoadingDialog(R.string.loading);
        WeatherApiClient.getInstance().fetchWeather(city, new BaseObserver(view, false) {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                // The city name itself is passed as the message, both on failure and on an empty
                // reply.
                view.showMessage(city);
            }

            @Override
            public void onNext(Object o) {
                WeatherRootResponse root = (WeatherRootResponse) o;
                if (root != null)
                    view.showWeather(city, root);
                else
                    view.showMessage(city);
            }
        });
    }

    public void saveCities(ArrayList<String> list) {
        JSONArray array = new JSONArray();
        // Example: names A and B become the text ["A","B"], and an empty list sends [].
        for (String s : list) {
            array.put(s);
        }
        String param = array.toString();
        view.showLoadingDialog(R.string.loading);

        AircatApi.getInstance().setUserCitys(TokenManager.getInstance().getAccessToken(), param, new BaseObserver(view, false) {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                // A failed request leaves the empty state hidden, the same as a non-"0" reply.
                view.hideEmpty();
            }

            @Override
            public void onNext(Object baseResponse) {
                handleResponse((SimpleResponse) baseResponse);
            }

            public void handleResponse(SimpleResponse simpleResponse) {
                // Expects getError to be non-null; "0" shows the empty state and any other value
                // hides it.
                if (simpleResponse.getError().equals("0")) {
                    view.showEmpty();
                } else {
                    view.hideEmpty();
                }
            }
        });
    }
}
