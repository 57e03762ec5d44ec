/*
 * Holds a device list and an error string of one response; it is Serializable, and the getters
 * return null when a field was never set.
 */
package com.quarinor.aircleaner.models.equipment.response;

import com.quarinor.aircleaner.models.equipment.beans.EnvDevice;

import java.io.Serializable;
import java.util.List;

public class DeviceListResponse implements Serializable {
    private List<EnvDevice> devs;
    private String error;

    public List<EnvDevice> getDevs() {
        return devs;
    }

    public String getError(){
        return error;
    }
}
