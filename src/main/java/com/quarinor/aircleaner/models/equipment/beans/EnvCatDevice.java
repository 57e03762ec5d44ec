/*
 * Holds one device's listing: owner phone number, name, property and online strings, the device id
 * exposed as the mac, a type code, a shared flag, a firmware version and the latest readings in an
 * EnvCatDeviceAirValue. equals compares the listing field by field and hands the readings to
 * EnvCatDeviceAirValue.equals, so two listings can be checked for any visible change.
 */
package com.quarinor.aircleaner.models.equipment.beans;

import java.io.Serializable;

public class EnvCatDevice implements Serializable {
    /**
     * Read and written only through getMac and setMac; no accessor carries the field's own name.
     */
    private String deviceID;
    private String phoneNumber;
    private String name;
    private String property;
    private String online;
    /**
     * Latest readings for this device; compared in equals through EnvCatDeviceAirValue.equals.
     */
    private EnvCatDeviceAirValue data;
    /**
     * Type code; equals does not compare it.
     */
    private int type;
    private boolean isShared = false;
    // The firmware version (the older version's device management screen shows it).
    private String version;

    /**
     * Checks the shared flag, then phone number, name, property, online and mac, then the
     * readings, and returns false at the first difference. Neither type nor version is compared,
     * so two listings that differ only there are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        EnvCatDevice device = (EnvCatDevice) o;
        if (isShared() != device.isShared()) {
            return false;
        }
        // Pattern used for every String field: null matches only null, otherwise String.equals
        // decides, so "abc" against null fails in the next check.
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
        EnvCatDeviceAirValue airValue = getData();
        EnvCatDeviceAirValue deviceAirValue = device.getData();
        // Data is compared like the other fields, with null equal only to null.
        if (airValue == null && deviceAirValue != null) {
            return false;
        }
        if (airValue != null && !airValue.equals(deviceAirValue)) {
            return false;
        }
        return true;
    }

    public EnvCatDeviceAirValue getData() {
        return data;
    }

    /**
     * No setter is declared for version.
     */
    public String getVersion() {
        return version;
    }

    /**
     * Returns deviceID; setMac writes the same field.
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

    public int getType() {
        return type;
    }

    public boolean isShared() {
        return isShared;
    }

    public void setData(EnvCatDeviceAirValue data) {
        this.data = data;
    }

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

    public void setType(int type) {
        this.type = type;
    }
}
