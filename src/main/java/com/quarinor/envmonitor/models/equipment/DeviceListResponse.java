/*
 * Pairs an error string with a list of EnvDevice entries. It is Serializable and exposes its
 * fields through getters only.
 */
package com.quarinor.envmonitor.models.equipment;

import java.io.Serializable;
import java.util.List;

public class DeviceListResponse implements Serializable {
    private String error;
    private List<EnvDevice> devs;

    public String getError() {
        return error;
    }

    public List<EnvDevice> getDevs() {
        return devs;
    }
}
