/*
 * Event carrying one string from its constructor, read through getMacId; empty by default.
 */
package com.quarinor.aircleaner.models.equipment.event;

public class ShareEquipmentEvent {

    String mMac = "";

    public ShareEquipmentEvent() {
    }

    public ShareEquipmentEvent(String message) {
        mMac = message;
    }

    public String getMacId() {
        return mMac;
    }
}
