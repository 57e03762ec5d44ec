package com.quarinor.aircleaner.models.city.beans;

/**
 * One of the user's cities as getUserCitysAndWeather lists it: its name and its weather data.
 */
public class CityWeatherResponse {
    private String name;
    private CityData data;

    public String getName() {
        return name;
    }

    public CityData getData() {
        return data;
    }
}
