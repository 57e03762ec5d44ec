/*
 * Read-only holder of push, city and time strings. It has no setters, so the fields stay null
 * unless filled by reflection or deserialization.
 */
package com.quarinor.envmonitor.models.equipment;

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
