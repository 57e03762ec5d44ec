/*
 * Six text fields readable only through getters; nothing in the class sets them, so each stays
 * null unless filled from outside, and no value is parsed or checked here.
 */
package com.quarinor.aircleaner.models.weather.beans;

/**
 * A city's air quality as received: AQI and pollutant values, all as text.
 */
public class Air {
    private String aqi;
    private String pm25;
    private String co;
    private String o3;
    private String so2;
    private String no2;

    public String getAqi() {
        return aqi;
    }

    public String getPm25() {
        return pm25;
    }

    public String getCo() {
        return co;
    }

    public String getO3() {
        return o3;
    }

    public String getSo2() {
        return so2;
    }

    public String getNo2() {
        return no2;
    }
}
