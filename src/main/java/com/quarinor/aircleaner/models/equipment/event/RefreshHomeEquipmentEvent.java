/*
 * Event carrying a MAC id, an equipment name and an int type, all set together by the
 * three-argument constructor and exposed only through getters.
 */
package com.quarinor.aircleaner.models.equipment.event;

public class RefreshHomeEquipmentEvent {

    private String mMacId = "";
    private String mEquipmentName = "";
    /**
     * Defaults to 2, and both strings default to empty, when the no-argument constructor is used.
     */
    private int mType = 2;

    public RefreshHomeEquipmentEvent() {
    }

    public RefreshHomeEquipmentEvent(String macId, String name, int type) {
        mMacId = macId;
        mEquipmentName = name;
        mType = type;
    }

    public String getEquipmentName() {
        return mEquipmentName;
    }

    public String getMacId() {
        return mMacId;
    }

    public int getType() {
        return mType;
    }
}
