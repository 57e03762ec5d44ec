package com.quarinor.aircleaner.models.weather.beans;

import java.util.List;

/**
 * Answer of the weather city-array call: one Data per requested city, in request order.
 */
public class WeatherRootResponse {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }
}
