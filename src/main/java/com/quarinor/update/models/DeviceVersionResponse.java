/*
 * devices may be null; UpdateController's devicesOf turns that into an empty list.
 */
package com.quarinor.update.models;

import java.util.List;

/**
 * data of getFimewareVersion: the user's devices that have a newer firmware.
 */
public class DeviceVersionResponse {
    private List<DeviceVersion> devices;

    public List<DeviceVersion> getDevices() {
        return devices;
    }
}
