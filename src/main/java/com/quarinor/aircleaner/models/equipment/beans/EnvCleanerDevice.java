/*
 * Holds one cleaner device's listing: device id, owner phone number, name, property and online
 * strings, a data-source name with its own flag, a controllable flag and a shared flag. equals
 * compares the shared flag and five string fields, so two listings that differ only in data source
 * or controllable are equal. The id has two pairs of accessors over one field.
 */
package com.quarinor.aircleaner.models.equipment.beans;

public class EnvCleanerDevice {

    /**
     * Read and written by both getDeviceID/setDeviceID and getMac/setMac.
     */
    private String deviceID;
    private String phoneNumber;
    private String name;
    private String property;
    private String online;
    /**
     * hasDataSource is stored separately and is not derived from whether this name is null.
     */
    private String dataSourceName;
    private boolean hasDataSource;
    private boolean controllable;
    private boolean isShared = false;

    /**
     * Checks the shared flag, then phone number, name, property, online and mac, with null equal
     * only to null; dataSourceName, hasDataSource and controllable are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        EnvCleanerDevice device = (EnvCleanerDevice) o;
        if (isShared() != device.isShared()) {
            return false;
        }
        if (getPhoneNumber() == null && device.getPhoneNumber() != null) {
            return false;
        }
        if (getPhoneNumber() != null && !getPhoneNumber().equals(device.getPhoneNumber())) {
            return false;
        }
        if (getName() == null && device.getName() != null) {
            return false;
        }
        if (getName() != null && !getName().equals(device.getName())) {
            return false;
        }
        if (getProperty() == null && device.getProperty() != null) {
            return false;
        }
        if (getProperty() != null && !getProperty().equals(device.getProperty())) {
            return false;
        }
        if (getOnline() == null && device.getOnline() != null) {
            return false;
        }
        if (getOnline() != null && !getOnline().equals(device.getOnline())) {
            return false;
        }
        if (getMac() == null && device.getMac() != null) {
            return false;
        }
        if (getMac() != null && !getMac().equals(device.getMac())) {
            return false;
        }

        return true;
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public String getDeviceID() {
        return deviceID;
    }

    /**
     * Same value as getDeviceID; equals uses this accessor.
     */
    public String getMac() {
        return deviceID;
    }

    public String getName() {
        return name;
    }

    public String getOnline() {
        return online;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getProperty() {
        return property;
    }

    public boolean isControllable() {
        return controllable;
    }

    /**
     * Returns the stored flag only; it does not look at dataSourceName.
     */
    public boolean isHasDataSource() {
        return hasDataSource;
    }

    public boolean isShared() {
        return isShared;
    }

    public void setControllable(boolean controllable) {
        this.controllable = controllable;
    }

    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setHasDataSource(boolean hasDataSource) {
        this.hasDataSource = hasDataSource;
    }

    /**
     * Writes the same field as setDeviceID, so whichever of the two runs last wins.
     */
    public void setMac(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public void setShared(boolean shared) {
        isShared = shared;
    }
}
