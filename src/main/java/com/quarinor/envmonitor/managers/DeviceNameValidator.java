/*
 * Forwards name checks to the store class that has the same simple name, which is why the calls
 * spell out its full package. validate returns that class's result code unchanged, and
 * getErrorStringId turns such a code into a string resource id for display.
 */
package com.quarinor.envmonitor.managers;

import com.quarinor.aircleaner.models.equipment.beans.EnvCatDevice;

import java.util.List;

/**
 * Checks a new air monitor name (the app's DeviceNameValidator rules): 0 valid, 1 too long, 2
 * blank, 3 already used by a listed device, 4 illegal character.
 */
public class DeviceNameValidator {

    private static final DeviceNameValidator INSTANCE = new DeviceNameValidator();

    public static DeviceNameValidator getInstance() {
        return INSTANCE;
    }

    /**
     * Nothing is checked here. devices is passed on as the list that validateCatName compares the
     * name against.
     */
    public int validate(String name, List<EnvCatDevice> devices) {
        return com.quarinor.aircleaner.models.equipment.store.DeviceNameValidator.getInstance()
                .validateCatName(name, devices);
    }

    /** The message string for a validate() result. */
    public static int getErrorStringId(int result) {
        return com.quarinor.aircleaner.models.equipment.store.DeviceNameValidator.getNameErrorMessage(result);
    }
}
