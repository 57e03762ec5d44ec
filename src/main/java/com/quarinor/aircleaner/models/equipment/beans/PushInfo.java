/*
 * Holds push, city and time strings; only getters are declared, no setters.
 */
package com.quarinor.aircleaner.models.equipment.beans;

public class PushInfo {
    private String push;
    private String city;
    private String time;

    public String getCity() {
        return city;
    }

    public String getPush() {
        return push;
    }

    public String getTime() {
        return time;
    }
}
