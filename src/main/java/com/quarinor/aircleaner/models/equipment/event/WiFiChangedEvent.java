/*
 * Event with no fields; receivers react to its type alone.
 */
package com.quarinor.aircleaner.models.equipment.event;

public class WiFiChangedEvent {

    public WiFiChangedEvent() {
    }
}
