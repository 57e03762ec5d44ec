/*
 * Plain mutable item with public fields. The constructor sets id, name and selection, and leaves
 * equipmentOwner and isShared at their field defaults.
 */
package com.quarinor.envmonitor.models.equipment;

public class EquipmentItem {
    public String equipmentId;
    public String equipmentName;
    public String equipmentOwner = "1111111";
    public boolean isSelected = false;
    public boolean isShared = false;

    public EquipmentItem(String equipmentId, String equipmentName, boolean isSelected) {
        this.equipmentId = equipmentId;
        this.equipmentName = equipmentName;
        this.isSelected = isSelected;
    }
}
