/*
 * Models one device with its name, online state, sharing flag, owner phone, version and latest
 * EnvCatDeviceAirValue. getMac and setMac read and write the deviceID field. isEquals compares two
 * devices field by field and hands the data comparison to EnvCatDeviceAirValue.isEquals.
 */
package com.quarinor.envmonitor.models.equipment;

public class EnvCatDevice {
    private String deviceID;
    private String name;
    private String online;
    /**
     * Stays false until setShared is called.
     */
    private boolean isShared = false;
    private EnvCatDeviceAirValue data;
    private String phoneNumber;
    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public EnvCatDeviceAirValue getData() {
        return data;
    }

    public void setData(EnvCatDeviceAirValue data) {
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    /**
     * Returns deviceID, since there is no separate mac field.
     */
    public String getMac() {
        return deviceID;
    }

    public void setMac(String mac) {
        this.deviceID = mac;
    }

    public boolean isShared() {
        return isShared;
    }

    public void setShared(boolean shared) {
        this.isShared = shared;
    }

    /**
     * Compares isShared, phone number, name, online state, device id and data. Version is not
     * compared, so two devices that differ only in version count as equal. Two null strings match,
     * but a null against a non-null does not. The argument is cast without a type check, so any
     * non-null object that is not an EnvCatDevice throws ClassCastException.
     */
    public boolean isEquals(Object compareItem) {
        if (this == compareItem) {
            return true;
        }
        if (compareItem == null) {
            return false;
        }
        EnvCatDevice item = (EnvCatDevice) compareItem;
        if (this.isShared() != item.isShared()) {
            return false;
        }
        if ((this.getPhoneNumber() == null && item.getPhoneNumber() != null)
                || (this.getPhoneNumber() != null && !this.getPhoneNumber().equals(item.getPhoneNumber()))) {
            return false;
        }
        if ((this.getName() == null && item.getName() != null) || (this.getName() != null && !this.getName().equals(item.getName()))) {
            return false;
        }
        if ((this.getOnline() == null && item.getOnline() != null) || (this.getOnline() != null && !this.getOnline().equals(item.getOnline()))) {
            return false;
        }
        if ((this.getMac() == null && item.getMac() != null) || (this.getMac() != null && !this.getMac().equals(item.getMac()))) {
            return false;
        }

        // Data is compared through isEquals rather than equals, because EnvCatDeviceAirValue does
        // not override equals.
        EnvCatDeviceAirValue thisValue = this.getData();
        EnvCatDeviceAirValue compareValue = item.getData();
        if ((thisValue == null && compareValue != null) || (thisValue != null && !thisValue.isEquals(compareValue))) {
            return false;
        }

        return true;
    }
}
