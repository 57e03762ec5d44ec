package com.quarinor.envmonitor.events;

/**
 * Posted on the envmonitor EventBus; carries no data.
 */
public class DeviceChangedEvent {
}
