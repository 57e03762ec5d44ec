/*
 * Read-only holder of a city's name and its weather data. It has getters only, so code outside the
 * class must fill the fields.
 */
package com.quarinor.envmonitor.cities;

/**
 * One of the user's cities with its weather summary, as the server's getUserCitysAndWeather
 * returns it.
 */
public class CityWeatherBean {
    private String name;
    private CityData data;

    public String getName() {
        return name;
    }

    public CityData getData() {
        return data;
    }
}
