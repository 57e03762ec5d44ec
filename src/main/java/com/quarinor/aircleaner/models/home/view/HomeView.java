/*
 * Declares the callbacks a home screen receives once asynchronous work finishes: city weather
 * fetches and per-city refreshes, the user's city list, nearby cat devices, the device list with
 * its refresh start and stop, device renaming, a wind dialog and an unread-message notice.
 * Inherits loading-dialog control from LoadingDialogHost.
 */
package com.quarinor.aircleaner.models.home.view;

import com.quarinor.aircleaner.base.LoadingDialogHost;
import com.quarinor.aircleaner.models.city.beans.CityWeatherResponse;
import com.quarinor.aircleaner.models.equipment.beans.EnvCatDevice;
import com.quarinor.aircleaner.models.home.beans.Device;
import com.quarinor.aircleaner.models.weather.beans.WeatherRootResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页View接口
 *
 */

public interface HomeView extends LoadingDialogHost {
    void getCityWeatherSuccess(String cityId, WeatherRootResponse weatherRootResponse, String city);

    void getCityWeatherFailed(String gpsCityId, String city);

    void getUserCitysAndWeatherSuccess(ArrayList<CityWeatherResponse> response);

    void getUserCitysAndWeatherFailed();

    void onShowNoDevice();

    /**
     * Both refresh outcomes carry a position alongside the city id, so an implementer can update a
     * single entry instead of the whole list.
     */
    void refreshCityWeatherSuccess(String cityId, WeatherRootResponse weatherRootResponse, int position);

    void refreshCityWeatherSuccessFailed(String cityId, int position);

    void onGetAllCatsSuccess(String wifiName, List<EnvCatDevice> allCats);

    void onShowNoCats();

    void onShowDevices(List<Device> devices);

    void onGetAllCatsFailed();

    void onSartRefreshDeviceData();

    void onGetDevicesError(String errorCode);

    void onStopRefreshDeviceData();

    void renameDeviceFail(String name, int position);

    void renameDeviceSuccess(String name);

    void toShowWindDialog(String wind, int level);

    void toCloseWindDialog();

    void setHasCatDevice(boolean hasCats);

    void onShowUnReadmesssage();

    void onRefreshDevice();
}
