package com.quarinor.aircleaner.models.weather.beans;

/**
 * Air quality for a city; every value is kept as the string received.
 */
public class Air {
    private String aqi;
    private String co;
    private String pm25;
    private String o3;
    private String so2;
    private String no2;

    public String getAqi() {
        return aqi;
    }

    public String getCo() {
        return co;
    }

    public String getPm25() {
        return pm25;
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
