/*
 * Keeps process-wide city state in one lazily created instance: a list of city names, a
 * name-to-weather map, a last action code, an update flag and location city details.
 */
package com.quarinor.aircleaner.models.city.beans;

import java.util.ArrayList;
import java.util.HashMap;

public class CitysWeatherModel {

    private static CitysWeatherModel instance;
    private int lastAction = 0;

    private ArrayList<String> cities = new ArrayList<>();

    private HashMap<String, CityWeatherResponse> citiesWeather = new HashMap<>();
    /**
     * Starts true; setUpdateWeatherFlag is its only writer.
     */
    private boolean mIsNeedUpdateWeather = true;
    private LocationCityInfo locationCity = new LocationCityInfo();


    private CitysWeatherModel() {

    }

    public static CitysWeatherModel getInstance() {
        if (instance == null) {
            synchronized (CitysWeatherModel.class) {
                if (instance == null) {
                    instance = new CitysWeatherModel();
                }
            }
        }
        return instance;
    }

    public void addCity(String city) {
        // Duplicates are allowed, and removeCity drops only the first match.
        cities.add(city);
    }

    public void addCityWeather(CityWeatherResponse weather) {
        // Null or empty-name replies are ignored, and a second reply for the same name replaces
        // the first. A null name would throw here.
        if (weather == null || weather.getName().isEmpty())
            return;
        citiesWeather.put(weather.getName(), weather);
    }

    public void clear() {
        // Leaves lastAction, the update flag and the location info as they are.
        cities.clear();
        citiesWeather.clear();
    }

    public ArrayList<String> getCities() {
        return cities;
    }

    public CityWeatherResponse getCityWeather(String city) {
        // An empty name yields null, while a null name throws on isEmpty.
        if (!city.isEmpty())
            return citiesWeather.get(city);
        return null;
    }

    public int getLastAction() {
        return lastAction;
    }

    public LocationCityInfo getLocationCityInfo() {
        return locationCity;
    }

    public boolean isNeedUpdateWeather() {
        return mIsNeedUpdateWeather;
    }

    public void removeCity(String city) {
        cities.remove(city);
    }

    public void setLastAction(int lastAction) {
        this.lastAction = lastAction;
    }

    public void setLocationCityInfo(LocationCityInfo locationCity) {
    }

    /**
     * 设置更新天气的标志位
     */
    public void setUpdateWeatherFlag(boolean isNeedUpdate) {
        mIsNeedUpdateWeather = isNeedUpdate;
    }
}
