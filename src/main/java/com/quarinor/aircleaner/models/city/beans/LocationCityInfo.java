/*
 * Holds the location city's name, its low and high temperatures as text, and an int image code.
 * Temperatures start as "0" and the code as 0, while the name stays null until set.
 */
package com.quarinor.aircleaner.models.city.beans;

public class LocationCityInfo {
    private String cityName;
    private String lowTemp = "0";
    private String highTemp = "0";
    private int imgCode = 0;


    public String getCityName() {
        return cityName;
    }

    public String getHighTemp() {
        return highTemp;
    }

    public int getImgCode() {
        return imgCode;
    }

    public String getLowTemp() {
        return lowTemp;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setHighTemp(String highTemp) {
        this.highTemp = highTemp;
    }

    public void setImgCode(int imgCode) {
        this.imgCode = imgCode;
    }

    public void setLowTemp(String lowTemp) {
        this.lowTemp = lowTemp;
    }
}
