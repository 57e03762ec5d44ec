package com.quarinor.aircleaner.models.weather.beans;

import java.util.Date;

/**
 * One hour of forecast; field names follow the JSON keys.
 */
public class Hourly {
    private Date time;
    private String code;
    private String temperature;

    public Date getTime() {
        return time;
    }

    public String getCode() {
        return code;
    }

    public String getTemperature() {
        return temperature;
    }
}
