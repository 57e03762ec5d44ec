/*
 * Describes a device entry with phone number, id, name, and selection and sharing flags. It can
 * pass between Android components as a Parcelable or be stored as Serializable. writeToParcel and
 * CREATOR must write and read the fields in the same order, and setRealMac rewrites the id in
 * place.
 */
package com.quarinor.envmonitor.models.equipment;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class EnvDevice implements Parcelable, Serializable {
    private String phoneNumber;
    private String deviceId;
    private String name;
    private boolean isSelected = false;
    private boolean isShared = false;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Returns deviceId, which setRealMac may already have shortened.
     */
    public String getMac() {
        return deviceId;
    }

    // Drops a two-character prefix such as "1-" from the device id
    public void setRealMac() {
        // A hyphen anywhere triggers the cut, not only one at index 1: "1-ABC" becomes "ABC", but
        // "AB-CD" becomes "-CD", and a second call turns that into "D". A null deviceId throws
        // NullPointerException here.
        if (deviceId.contains("-")) {
            int start = "1-".length();
            deviceId = deviceId.substring(start);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isShared() {
        return isShared;
    }

    public void setShared(boolean shared) {
        isShared = shared;
    }

    public static final Parcelable.Creator<EnvDevice> CREATOR = new Parcelable.Creator<EnvDevice>() {
        public EnvDevice createFromParcel(Parcel in) {
            EnvDevice equipment = new EnvDevice();
            equipment.phoneNumber = in.readString();
            equipment.deviceId = in.readString();
            equipment.name = in.readString();
            // Booleans come back as bytes, and any non-zero byte means true, matching the 1 or 0
            // written by writeToParcel.
            equipment.isSelected = in.readByte() != 0;
            equipment.isShared = in.readByte() != 0;
            return equipment;
        }

        public EnvDevice[] newArray(int size) {
            return new EnvDevice[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order must match createFromParcel exactly: phone, id, name, selected, shared.
        // Reordering one side corrupts every later field.
        out.writeString(phoneNumber);
        out.writeString(deviceId);
        out.writeString(name);
        out.writeByte((byte) (isSelected ? 1 : 0));
        out.writeByte((byte) (isShared() ? 1 : 0));
    }
}
