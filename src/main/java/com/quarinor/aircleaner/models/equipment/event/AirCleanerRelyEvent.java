/*
 * Event carrying one string from its constructor, returned by getMacId, or empty if none given.
 */
package com.quarinor.aircleaner.models.equipment.event;

public class AirCleanerRelyEvent {

    String mProperty = "";


    public AirCleanerRelyEvent() {
    }

    public AirCleanerRelyEvent(String message) {
        mProperty = message;
    }

    public String getMacId() {
        return mProperty;
    }
}
