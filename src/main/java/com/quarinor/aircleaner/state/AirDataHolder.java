/*
 * One lazily created instance holds the state; only getInstance is synchronized. The lists are
 * final and handed out directly, so screens fill and read the same two lists in place rather than
 * replacing them, and the index setters store any value without checking it against the lists.
 */
package com.quarinor.aircleaner.state;

import com.quarinor.aircleaner.models.weather.beans.Data;

import java.util.ArrayList;

/**
 * In-memory state shared by the home and city screens: which home panel shows (currentIndex),
 * the city page chosen on the city-manage screen (selectedIndex, -1 none), and the weather of the
 * user's cities with their names.
 */
public class AirDataHolder {

    private static AirDataHolder instance;

    private int currentIndex;
    /**
     * −1 means no city page has been chosen; currentIndex has no such marker and starts at 0.
     */
    private int selectedIndex = -1;
    private final ArrayList<Data> weathers = new ArrayList<>();
    private final ArrayList<String> cityNames = new ArrayList<>();

    public static synchronized AirDataHolder getInstance() {
        if (instance == null) {
            instance = new AirDataHolder();
        }
        return instance;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Returns the live list; the reference never changes because the field is final.
     */
    public ArrayList<Data> getWeathers() {
        return weathers;
    }

    public ArrayList<String> getCityNames() {
        return cityNames;
    }
}
