/*
 * Holds one day's forecast for a city as plain strings: high and low temperature, day and night
 * text and codes, precipitation and several wind fields. Each field has a getter and setter that
 * store and return it unchanged, with no parsing or checks, so numbers such as high and low stay
 * text until a caller formats them. The city list screen reads only the first entry of a
 * CityData's list, taking code_day for the icon and high and low for the temperature line.
 */
package com.quarinor.envmonitor.cities;

public class CityDaily {
    private String date;
    /**
     * Day weather code; the city screen prefixes it with "ab_" to look up a mipmap, so "4" selects
     * ab_4.
     */
    private String code_day;
    /**
     * Shown before low in the row text, so high "30" and low "21" give "30°C/21°C".
     */
    private String high;
    private String precip;
    private String text_night;
    /**
     * Paired with high in the same row text, always after the slash.
     */
    private String low;
    private String wind_scale;
    private String text_day;
    private String wind_direction_degree;
    private String wind_direction;
    private String wind_speed;
    /**
     * Night code; the city screen reads code_day only, never this one.
     */
    private String code_night;

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setCode_day(String code_day) {
        this.code_day = code_day;
    }

    public String getCode_day() {
        return code_day;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getHigh() {
        return high;
    }

    public void setPrecip(String precip) {
        this.precip = precip;
    }

    public String getPrecip() {
        return precip;
    }

    public void setText_night(String text_night) {
        this.text_night = text_night;
    }

    public String getText_night() {
        return text_night;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getLow() {
        return low;
    }

    public void setWind_scale(String wind_scale) {
        this.wind_scale = wind_scale;
    }

    public String getWind_scale() {
        return wind_scale;
    }

    public void setText_day(String text_day) {
        this.text_day = text_day;
    }

    public String getText_day() {
        return text_day;
    }

    public void setWind_direction_degree(String wind_direction_degree) {
        this.wind_direction_degree = wind_direction_degree;
    }

    public String getWind_direction_degree() {
        return wind_direction_degree;
    }

    public void setWind_direction(String wind_direction) {
        this.wind_direction = wind_direction;
    }

    public String getWind_direction() {
        return wind_direction;
    }

    public void setWind_speed(String wind_speed) {
        this.wind_speed = wind_speed;
    }

    public String getWind_speed() {
        return wind_speed;
    }

    public void setCode_night(String code_night) {
        this.code_night = code_night;
    }

    public String getCode_night() {
        return code_night;
    }

}
