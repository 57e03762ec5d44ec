/*
 * Carries a location's current conditions, all as strings: a condition code and text, humidity,
 * temperature, wind direction and wind scale.
 */
package com.quarinor.aircleaner.models.weather.beans;

public class Now {
    private String code;
    private String humidity;
    /**
     * Temperature and humidity are text, so any arithmetic or comparison needs parsing first, and
     * a value that was never set stays null.
     */
    private String temperature;
    private String text;
    private String wind_direction;
    /**
     * Like wind_direction, wind_scale keeps its snake_case spelling in both the field and the
     * accessor names.
     */
    private String wind_scale;

    public String getCode() {
        return code;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getText() {
        return text;
    }

    public String getWind_direction() {
        return wind_direction;
    }

    public String getWind_scale() {
        return wind_scale;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setWind_direction(String wind_direction) {
        this.wind_direction = wind_direction;
    }

    public void setWind_scale(String wind_scale) {
        this.wind_scale = wind_scale;
    }

}
