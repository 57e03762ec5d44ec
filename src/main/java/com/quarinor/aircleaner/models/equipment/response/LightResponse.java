/*
 * Holds a brightness value, kept as a String rather than a number, and an error string, each with
 * a plain getter and setter.
 */
package com.quarinor.aircleaner.models.equipment.response;

public class LightResponse {
    private String error;
    private String brightness;

    public String getBrightness() {
        return brightness;
    }

    public void setBrightness(String brightness) {
        this.brightness = brightness;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
