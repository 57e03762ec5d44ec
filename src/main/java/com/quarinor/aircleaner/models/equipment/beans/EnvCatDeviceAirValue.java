/*
 * Holds one set of readings as strings (hcho, humidity, temperature and value), compares them
 * field by field in equals and prints them in toString.
 */
package com.quarinor.aircleaner.models.equipment.beans;

public class EnvCatDeviceAirValue{
    private String hcho;
    private String humidity;
    private String temperature;
    private String value;

    /**
     * Two instances are equal only when all four strings match, with null equal only to null; the
     * comparison stops at the first mismatch. No setters are declared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) return false;
        // The local named value is the other object, so value.getValue() reads that object's value
        // field, not this one's.
        EnvCatDeviceAirValue value = (EnvCatDeviceAirValue) o;
        if (getHcho() == null && value.getHcho() != null) {
            return false;
        }
        if (getHcho() != null && !getHcho().equals(value.getHcho())) {
            return false;
        }
        if (getHumidity() == null && value.getHumidity() != null) {
            return false;
        }
        if (getHumidity() != null && !getHumidity().equals(value.getHumidity())) {
            return false;
        }
        if (getTemperature() == null && value.getTemperature() != null) {
            return false;
        }
        if (getTemperature() != null && !getTemperature().equals(value.getTemperature())) {
            return false;
        }
        if (getValue() == null && value.getValue() != null) {
            return false;
        }
        if (getValue() != null && !getValue().equals(value.getValue())) {
            return false;
        }
        return true;
    }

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
     * Prints every field in quotes, so an unset field shows as 'null'; hcho "0.03" prints as
     * hcho='0.03'.
     */
    @Override
    public String toString() {
        return "EnvCatDeviceAirValue{, hcho='" + hcho + '\'' +
                ", humidity='" + humidity + '\'' +
                ", temperature='" + temperature + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
