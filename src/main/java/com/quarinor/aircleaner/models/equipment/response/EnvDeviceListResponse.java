/*
 * Holds the cat and cleaner device lists of a response, with no error field; each getter returns
 * its list as stored, or null if unset.
 */
package com.quarinor.aircleaner.models.equipment.response;

import com.quarinor.aircleaner.models.equipment.beans.EnvCatDevice;
import com.quarinor.aircleaner.models.equipment.beans.EnvCleanerDevice;

import java.util.List;

public class EnvDeviceListResponse {
    private List<EnvCatDevice> catDevs;
    private List<EnvCleanerDevice> cleanerDevs;

    public List<EnvCatDevice> getCatDevs() {
        return catDevs;
    }

    public List<EnvCleanerDevice> getCleanerDevs() {
        return cleanerDevs;
    }
}
