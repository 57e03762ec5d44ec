package com.quarinor.envmonitor.managers;

import com.quarinor.envmonitor.util.AppPrefs;

/**
 * The home city: the city the phone was last located in. The weather server takes the city name
 * as the city's id, so the id and the name are the same string.
 */
public class CityManager {

    private static final String KEY_HOME_CITY = "home_city";
    private static final CityManager INSTANCE = new CityManager();

    public static CityManager getInstance() {
        return INSTANCE;
    }

    public String getHomeCity() {
        return AppPrefs.getInstance().getString(KEY_HOME_CITY, null);
    }

    public void saveHomeCity(String cityName) {
        AppPrefs.getInstance().putString(KEY_HOME_CITY, cityName);
    }

    public String getCityName() {
        return getHomeCity();
    }

    public String getLocationCityId() {
        return getHomeCity();
    }
}
