/*
 * Immutable message that pairs the picked city's name with the flag of the screen that asked for
 * it. Both values are fixed when it is built.
 */
package com.quarinor.envmonitor.events;

/**
 * A city picked in the city chooser. The flag tells which screen asked for it (1: the weather
 * reminder screen).
 */
public class CityEvent {
    private final int flag;
    private final String cityName;

    public CityEvent(int flag, String cityName) {
        this.flag = flag;
        this.cityName = cityName;
    }

    public int getFlag() {
        return flag;
    }

    public String getCityName() {
        return cityName;
    }
}
