/*
 * Pairs a city name with a boolean add flag. Both values are given to the constructor and can be
 * replaced later through the setters.
 */
package com.quarinor.envmonitor.cities;

public class WeatherCityChangeEvent {
    boolean isAddCity;
    String cityName;

    public WeatherCityChangeEvent(boolean flag, String city){
        isAddCity = flag;
        cityName = city;
    }
    public boolean isAddCity() {
        return isAddCity;
    }
    public void setAddCity(boolean addCity) {
        this.isAddCity = addCity;
    }
    public String getCityName() {
        return cityName;
    }
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
