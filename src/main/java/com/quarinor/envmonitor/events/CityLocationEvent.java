/*
 * Immutable message. Both values are fixed when it is built and are only read afterwards.
 */
package com.quarinor.envmonitor.events;

/**
 * Result of locating the phone: whether it worked and the located city's id.
 */
public class CityLocationEvent {
    private final boolean success;
    /**
     * Stored exactly as given, so it can be null.
     */
    private final String cityId;

    public CityLocationEvent(boolean success, String cityId) {
        this.success = success;
        this.cityId = cityId;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getCityId() {
        return cityId;
    }
}
