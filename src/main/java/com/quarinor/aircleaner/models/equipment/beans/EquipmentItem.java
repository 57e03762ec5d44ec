/*
 * Holds one equipment entry's id, name, type, show name, owner, and selected and shared flags in
 * public fields, set by the constructor or directly.
 */
package com.quarinor.aircleaner.models.equipment.beans;

public class EquipmentItem {
    public String equipmentId;
    public String equipmentName;
    public String equipmentType;
    public String equipmentShowName;
    /**
     * Default owner given at creation; the constructor does not change it.
     */
    public String equipmentOwner = "1111111";
    public boolean isSelected = false;
    /**
     * Not set by the constructor; stays false unless assigned.
     */
    public boolean isShared = false;

    public EquipmentItem(String equipmentId, String equipmentName,
                         String equipmentType, String equipmentShowName, boolean isSelected) {
        this.equipmentId = equipmentId;
        this.equipmentName = equipmentName;
        this.equipmentType = equipmentType;
        this.equipmentShowName = equipmentShowName;
        this.isSelected = isSelected;
    }
}
