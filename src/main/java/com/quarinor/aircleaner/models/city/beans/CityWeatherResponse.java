/*
 * No constructor or setter assigns the two fields, so they stay null unless filled from outside,
 * as by JSON parsing.
 */
package com.quarinor.aircleaner.models.city.beans;

/**
 * One entry of getUserCitysAndWeather: a user city and its daily weather; field names are the JSON
 * keys.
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
