/*
 * A single-instance front for the current city held in CityStore. Every getter returns the same
 * stored string, so the name and the id never differ, and a saveHomeCity call shows up in all of
 * them.
 */
package com.quarinor.envmonitor.managers;

import com.quarinor.aircleaner.models.city.location.CityStore;

/**
 * The home city: the app's current city, kept in CityStore (set by HomeActivity for a picked or
 * located city). The weather server takes the city name as the city's id, so the id and the name
 * are the same string.
 */
public class CityManager {

    private static final CityManager INSTANCE = new CityManager();

    public static CityManager getInstance() {
        return INSTANCE;
    }

    public String getHomeCity() {
        return CityStore.getInstance().getCurrentCity();
    }

    public void saveHomeCity(String cityName) {
        CityStore.getInstance().setCurrentCity(cityName);
    }

    /**
     * Returns the same string as getHomeCity and getLocationCityId.
     */
    public String getCityName() {
        return getHomeCity();
    }

    public String getLocationCityId() {
        return getHomeCity();
    }
}
