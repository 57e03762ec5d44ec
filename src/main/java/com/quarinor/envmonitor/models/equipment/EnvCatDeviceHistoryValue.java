/*
 * Mutable record of one history sample: hcho, pm25, temperature and humidity strings stamped with
 * a time string. equals is overridden to compare all five fields.
 */
package com.quarinor.envmonitor.models.equipment;

public class EnvCatDeviceHistoryValue {
    private String hcho;
    private String pm25;
    private String temperature;
    private String humidity;
    /**
     * Time takes part in equality just like the readings, so identical readings at different times
     * are distinct samples.
     */
    private String time;

    public String getHcho() {
        return hcho;
    }

    public void setHcho(String hcho) {
        this.hcho = hcho;
    }

    public String getPm25() {
        return pm25;
    }

    public void setPm25(String pm25) {
        this.pm25 = pm25;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Fields are checked in the order hcho, pm25, temperature, humidity, time, and the first
     * mismatch returns false. Two nulls count as equal. The cast has no instanceof check, so
     * comparing with a non-null object of another class throws ClassCastException.
     */
    @Override
    public boolean equals(Object compareItem) {
        if (this == compareItem) {
            return true;
        }
        if (compareItem == null) {
            return false;
        }
        EnvCatDeviceHistoryValue item = (EnvCatDeviceHistoryValue) compareItem;
        if ((this.getHcho() == null && item.getHcho() != null) || (this.getHcho() != null && !this.getHcho().equals(item.getHcho()))) {
            return false;
        }
        if ((this.getPm25() == null && item.getPm25() != null) || (this.getPm25() != null && !this.getPm25().equals(item.getPm25()))) {
            return false;
        }
        if ((this.getTemperature() == null && item.getTemperature() != null) || (this.getTemperature() != null && !this.getTemperature().equals(item.getTemperature()))) {
            return false;
        }
        if ((this.getHumidity() == null && item.getHumidity() != null) || (this.getHumidity() != null && !this.getHumidity().equals(item.getHumidity()))) {
            return false;
        }
        if ((this.getTime() == null && item.getTime() != null) || (this.getTime() != null && !this.getTime().equals(item.getTime()))) {
            return false;
        }

        return true;
    }
}
