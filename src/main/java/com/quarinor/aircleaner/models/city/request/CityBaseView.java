package com.quarinor.aircleaner.models.city.request;

import com.quarinor.aircleaner.models.city.beans.City;

import java.util.List;

/**
 * Marker interface for city views. Each picker overrides its own subset of these callbacks; the
 * defaults do nothing.
 */
public interface CityBaseView {
    default void initAdapters(List<City> cityList, List<City> popularCities, List<String> recentCityNames) {}
    default void initAdapter(List<City> cities, List<City> hotCities, List<String> cityNames) {}
    default void onWeatherCityPicked(String cityName) {}
    default void addMajorCities() {}
    default void returnCityResult(String cityName) {}
    default void addCity(String cityName) {}
    default void onMapCityPicked(String cityName) {}
}
