/*
 * Holds the cat and cleaner device lists and an error string of one response. getCatDevs and
 * getCleanerDevs return the catDev and cleanerDev fields, or null when those are unset.
 */
package com.quarinor.aircleaner.models.equipment.response;

import com.quarinor.aircleaner.models.equipment.beans.EnvCatDevice;
import com.quarinor.aircleaner.models.equipment.beans.EnvCleanerDevice;

import java.util.List;

public class EnvCatListResponse {
    private String msg;
    private List<EnvCatDevice> catDev;
    private List<EnvCleanerDevice> cleanerDev;
    private String error;

    public List<EnvCatDevice> getCatDevs() {
        return catDev;
    }

    public List<EnvCleanerDevice> getCleanerDevs() {
        return cleanerDev;
    }

    public String getError() {
        return error;
    }
}
