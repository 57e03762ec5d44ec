/*
 * A successful load delivers the full city list. An upload reports only success or failure, and
 * neither failure carries a reason.
 */
package com.quarinor.envmonitor.presenter.view;

import com.quarinor.envmonitor.cities.CityWeatherBean;

import java.util.ArrayList;

/**
 * Results of loading and uploading the user's weather cities.
 */
public interface CityWeatherManageView {
    void onUpdateUserWeatherCitySuccess(ArrayList<CityWeatherBean> weatherCityArrayList);

    void onUpdateUserWeatherCityFailed();

    void onUpLoadUserCitySuccess();

    void onUpLoadUserCityFailed();
}
