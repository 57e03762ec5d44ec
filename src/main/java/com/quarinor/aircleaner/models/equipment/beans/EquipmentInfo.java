/*
 * Holds one device's reading snapshot: temperature, humidity and hcho as strings, pm25 as an int,
 * plus a nickname and an id, with plain getters and setters.
 */
package com.quarinor.aircleaner.models.equipment.beans;

public class EquipmentInfo {
    private String temperature;
    private String humidity;
    private String nickName;
    private String id;
    private String hcho;
    /**
     * Unlike the other readings, pm25 is an int, so an unset value reads as 0 rather than null.
     */
    private int pm25;

    public String getHcho() {
        return hcho;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public int getPm25() {
        return pm25;
    }

    public String getTemperature() {

        return temperature;
    }

    public void setHcho(String hcho) {
        this.hcho = hcho;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPm25(int pm25) {
        this.pm25 = pm25;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }
}
