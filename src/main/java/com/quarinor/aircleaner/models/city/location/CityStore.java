/*
 * Keeps the current city in memory and in the private "fx_city" preferences under "currentCity",
 * reloading it once when the single instance is built.
 */
package com.quarinor.aircleaner.models.city.location;

import android.content.Context;
import android.content.SharedPreferences;

import com.quarinor.aircleaner.HomeApplication;

public class CityStore {

    private static CityStore instance;
    private String currentCity = null;
    /**
     * Initialized before the constructor body runs, which reads from it.
     */
    private SharedPreferences prefs = HomeApplication.getInstance().getSharedPreferences("fx_city", Context.MODE_PRIVATE);

    private String pendingCity;

    private CityStore() {
        currentCity = prefs.getString("currentCity", null);
    }

    public static CityStore getInstance() {
        if (instance == null) {
            instance = new CityStore();
        }
        return instance;
    }

    public void setCurrentCity(String currentCity) {
        this.currentCity = currentCity;
        // apply writes to disk in the background, while the in-memory value is already updated.
        prefs.edit().putString("currentCity", currentCity).apply();
    }

    public String getCurrentCity() {
        return currentCity;
    }

    public void setPendingCity(String pendingCity) {
        this.pendingCity = pendingCity;
    }
}
