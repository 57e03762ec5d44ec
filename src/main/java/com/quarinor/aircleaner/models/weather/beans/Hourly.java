/*
 * Four fields with getters only: time is already a Date while code, temperature and text stay
 * strings, and any field never filled stays null.
 */
package com.quarinor.aircleaner.models.weather.beans;

import java.util.Date;

/**
 * One hour of forecast: time, weather code (icon) and temperature as received.
 */
public class Hourly {
    private Date time;
    private String code;
    private String temperature;
    private String text;

    public Date getTime() {
        return time;
    }

    public String getCode() {
        return code;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getText() {
        return text;
    }
}
