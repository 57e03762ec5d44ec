/*
 * Holds a device listing for display: id, owner phone number, name, property, online string, type
 * code, and controllable and shared flags. isOnline turns the online string into a boolean, and
 * equals compares the shared flag and the five string fields one by one.
 */
package com.quarinor.aircleaner.models.equipment.beans;

public class EnvDeviceShow {
    private boolean controllable;
    private String deviceID;
    private String phoneNumber;
    private String name;
    private String property;
    private String online;
    /**
     * Type code; equals does not compare it.
     */
    private int type;
    private boolean isShared = false;

    /**
     * Order: shared flag, phone number, name, property, online, mac, with null equal only to null;
     * type and controllable are left out, so entries differing only there are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        EnvDeviceShow device = (EnvDeviceShow) o;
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

    public boolean isControllable() {
        return controllable;
    }

    /**
     * True only for the exact text "1": null, "0", " 1" and "true" all give false, and a null
     * online gives false without an exception because the constant is the receiver.
     */
    public boolean isOnline() {
        return "1".equals(online);
    }

    public boolean isShared() {
        return isShared;
    }

    public void setControllable(boolean controllable) {
        this.controllable = controllable;
    }

    /**
     * Stores the device id that getMac returns.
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

    public void setType(int type) {
        this.type = type;
    }
}
