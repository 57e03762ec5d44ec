/*
 * Holds a brightness value and an error string, both as text, with plain getters and setters.
 */
package com.quarinor.aircleaner.models.equipment.beans;

public class Light {
    private String brightness;
    private String error;

    public String getBrightness() {
        return brightness;
    }

    public String getError() {
        return error;
    }

    public void setBrightness(String brightness) {
        this.brightness = brightness;
    }

    public void setError(String error) {
        this.error = error;
    }
}
