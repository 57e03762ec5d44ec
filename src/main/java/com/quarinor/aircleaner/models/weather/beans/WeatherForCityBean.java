/*
 * Pairs a city's display name with its weather Data. The Data accessors are named getWeatherBean
 * and setWeatherBean but read and write cityData.
 */
package com.quarinor.aircleaner.models.weather.beans;

public class WeatherForCityBean {

    /**
     * Stored separately from Data.getName, so the two names can differ.
     */
    private String cityName;
    private Data cityData;

    public WeatherForCityBean(String cityName, Data cityData) {
        this.cityName = cityName;
        this.cityData = cityData;
    }

    public String getCityName() {
        return cityName;
    }

    public Data getWeatherBean() {
        return cityData;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setWeatherBean(Data cityData) {
        this.cityData = cityData;
    }
}
