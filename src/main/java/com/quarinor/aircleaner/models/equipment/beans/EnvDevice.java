/*
 * Carries a device's owner phone number, id, name and selected and shared flags between Android
 * components as a Parcelable, and is also Serializable. writeToParcel and readFromParcel must keep
 * one order: three strings, then the two flags as bytes. setRealMac trims a prefix off the id in
 * place.
 */
package com.quarinor.aircleaner.models.equipment.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class EnvDevice implements Parcelable, Serializable {
    private String phoneNumber;
    private String deviceId;
    private String name;
    private boolean isSelected = false;
    private boolean isShared = false;
    /**
     * Only its length is used, by setRealMac; its characters are never compared.
     */
    public static final String AIRCAT_HEAD = "1-";

    /**
     * Android calls this to rebuild instances from a Parcel; it forwards to the private static
     * helpers.
     */
    public static final Creator<EnvDevice> CREATOR = new Parcelable.Creator<EnvDevice>() {

        @Override
        public EnvDevice createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public EnvDevice[] newArray(int size) {
            return createDeviceArray(size);
        }

    };

    public EnvDevice() {
    }

    /**
     * Reads in the exact order writeToParcel wrote, since a Parcel has no field names; swapping
     * two reads swaps the values. Any byte other than 0 reads as true.
     */
    private static EnvDevice readFromParcel(Parcel source) {
        EnvDevice device = new EnvDevice();
        device.phoneNumber = source.readString();
        device.deviceId = source.readString();
        device.name = source.readString();
        device.isSelected = source.readByte() != 0;
        device.isShared = source.readByte() != 0;
        return device;
    }

    private static EnvDevice[] createDeviceArray(int size) {
        return new EnvDevice[size];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMac() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isShared() {
        return isShared;
    }


    public void setName(String name) {
        this.name = name;
    }

    /**
     * If the id holds a dash anywhere, drops its first AIRCAT_HEAD.length() characters, two,
     * without checking what they are: "1-AB12" becomes "AB12", and "A1-B2" becomes "-B2". deviceId
     * must be non-null.
     */
    public void setRealMac() {
        if (deviceId.contains("-")) {
            int index = AIRCAT_HEAD.length();
            deviceId = deviceId.substring(index);
        }
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setShared(boolean shared) {
        isShared = shared;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phoneNumber);
        dest.writeString(deviceId);
        dest.writeString(name);
        // Flags go out as byte 1 or 0, matching the != 0 test on read.
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isShared() ? 1 : 0));
    }

}
