/*
 * Value holder with getters only; UpdateController identifies devices by deviceId and compares
 * versions as strings.
 */
package com.quarinor.update.models;

/**
 * Firmware of one device as getFimewareVersion lists it: the version it runs and the newer one it
 * can be updated to.
 */
public class DeviceVersion {
    private String deviceId;
    private String name;
    private String currentVer;
    /**
     * The version that isUpdated expects currentVer to equal once the update is done.
     */
    private String newVer;
    private String desc;

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public String getCurrentVer() {
        return currentVer;
    }

    public String getNewVer() {
        return newVer;
    }

    public String getDesc() {
        return desc;
    }
}
