/*
 * Marker event whose receivers learn only that a deletion happened.
 */
package com.quarinor.envmonitor.events;

/**
 * A device was unbound or a shared device removed; macId may be null when not known.
 */
public class DeviceDeletedEvent {

    public DeviceDeletedEvent() {
    }

    public DeviceDeletedEvent(String macId) {
    }
}
