/*
 * Carries the device list. Callers must handle a null or empty list.
 */
package com.quarinor.aircleaner.models.home.beans;

import java.io.Serializable;
import java.util.List;

public class DeviceResponse implements Serializable {
    private List<Device> devs;

    public List<Device> getDevs() {
        return devs;
    }
}
