/*
 * getData returns the stored list itself, not a copy, and null if nothing filled it.
 */
package com.quarinor.aircleaner.models.weather.beans;

import java.util.List;

/**
 * Reply of weather/all/city-array: one Data per city asked for, in the order asked.
 */
public class WeatherRootResponse {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }
}
