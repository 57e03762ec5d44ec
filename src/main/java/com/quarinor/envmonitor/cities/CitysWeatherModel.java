/*
 * Keeps one shared model for the app: a list of city names, weather beans keyed by city name, a
 * location record, a last-action code and a flag saying whether weather should be refreshed.
 * Callers get the single instance through getInstance and then read or change this state directly.
 * None of the methods synchronize. clear empties only the name list and the weather map; the
 * location, last action and update flag keep their values.
 */
package com.quarinor.envmonitor.cities;

import com.quarinor.aircleaner.models.city.beans.LocationCityInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class CitysWeatherModel {
    private static CitysWeatherModel instance = null;

    private int lastAction = 0;
    private ArrayList<String> cities = new ArrayList<String>();
    private HashMap<String, CityWeatherBean> citiesWeather = new HashMap<String, CityWeatherBean>();
    private LocationCityInfo locationCity = new LocationCityInfo();
    private boolean mIsNeedUpdateWeather = true;

    private CitysWeatherModel() {
    }

    /**
     * The instance is created lazily. The second null check inside the class lock means that when
     * two threads race on the first call, only one of them constructs the model.
     */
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

    /**
     * Returns the model's own list rather than a copy, so any change the caller makes is visible
     * to every other user of the model.
     */
    public ArrayList<String> getCities() {
        return cities;
    }

    public LocationCityInfo getLocationCityInfo() {
        return locationCity;
    }

    public void setLocationCityInfo(LocationCityInfo info) {
    }

    public int getLastAction() {
        return lastAction;
    }

    public void setLastAction(int action) {
        lastAction = action;
    }

    public void addCity(String name) {
        cities.add(name);
    }

    /**
     * Removes only the first equal entry, so a name added twice by addCity still appears once
     * afterwards.
     */
    public void removeCity(String name) {
        cities.remove(name);
    }

    /**
     * A bean with an empty name is dropped. A bean whose name is already present replaces the
     * earlier bean for that city.
     */
    public void addCityWeather(CityWeatherBean bean) {
        if (bean == null || bean.getName().isEmpty()) {
            return;
        }
        citiesWeather.put(bean.getName(), bean);
    }

    /**
     * An empty name returns null without looking in the map.
     */
    public CityWeatherBean getCityWeather(String name) {
        return name.isEmpty() ? null : citiesWeather.get(name);
    }

    public void clear() {
        cities.clear();
        citiesWeather.clear();
    }

    public boolean isNeedUpdateWeather() {
        return mIsNeedUpdateWeather;
    }

    public void setUpdateWeatherFlag(boolean flag) {
        mIsNeedUpdateWeather = flag;
    }
}
