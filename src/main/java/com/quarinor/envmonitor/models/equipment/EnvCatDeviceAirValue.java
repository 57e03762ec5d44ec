/*
 * Holds the hcho, humidity, temperature and value strings of one device reading. toString gives a
 * text dump, and isEquals gives a null-aware comparison of the fields, which EnvCatDevice.isEquals
 * relies on.
 */
package com.quarinor.envmonitor.models.equipment;

public class EnvCatDeviceAirValue {
    private String hcho;
    private String humidity;
    private String temperature;
    private String value;

    public String getHcho() {
        return hcho;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getValue() {
        return value;
    }

    /**
     * Prints each field in single quotes, and null fields appear as the text null.
     */
    @Override
    public String toString() {
        return "EnvCatDeviceAirValue{" +
                ", hcho='" + hcho + '\'' +
                ", humidity='" + humidity + '\'' +
                ", temperature='" + temperature + '\'' +
                ", value='" + value + '\'' +
                '}';
    }

    /**
     * Returns true only when all four strings match by equals or are both null. It does not
     * override Object.equals, so equals calls and collections still compare by identity. A
     * non-null argument of another type throws ClassCastException.
     */
    public boolean isEquals(Object compareItem) {
        if (this == compareItem) {
            return true;
        }
        if (compareItem == null) {
            return false;
        }
        EnvCatDeviceAirValue item = (EnvCatDeviceAirValue) compareItem;
        if ((this.getHcho() == null && item.getHcho() != null) || (this.getHcho() != null && !this.getHcho().equals(item.getHcho()))) {
            return false;
        }
        if ((this.getHumidity() == null && item.getHumidity() != null) || (this.getHumidity() != null && !this.getHumidity().equals(item.getHumidity()))) {
            return false;
        }
        if ((this.getTemperature() == null && item.getTemperature() != null) || (this.getTemperature() != null && !this.getTemperature().equals(item.getTemperature()))) {
            return false;
        }
        if ((this.getValue() == null && item.getValue() != null) || (this.getValue() != null && !this.getValue().equals(item.getValue()))) {
            return false;
        }

        return true;
    }
}
