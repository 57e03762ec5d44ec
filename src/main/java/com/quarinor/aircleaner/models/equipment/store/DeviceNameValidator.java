/*
 * Checks proposed device names and returns an int code: 0 valid, 1 longer than 15 characters after
 * trimming, 2 blank, 3 already used in the given list, 4 holding a character StringUtil rejects.
 * getNameErrorMessage turns a code into a string resource id for display.
 */
package com.quarinor.aircleaner.models.equipment.store;

import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.models.equipment.beans.EnvCatDevice;
import com.quarinor.aircleaner.models.equipment.beans.EnvCleanerDevice;
import com.quarinor.library.util.StringUtil;

import java.util.List;

public class DeviceNameValidator {
    private static DeviceNameValidator instance;

    private DeviceNameValidator() {
    }

    /**
     * Created on first call; later calls return the same instance.
     */
    public static DeviceNameValidator getInstance() {
        if (instance == null) {
            instance = new DeviceNameValidator();
        }
        return instance;
    }

    /**
     * Checks only length and characters: a blank name passes with 0 and no duplicate check is
     * made. The character check runs on the untrimmed name.
     */
    public int validateName(String name) {
        if (name.trim().length() > 15) {
            return 1;
        } else if (StringUtil.containsIllegalChar(name)) {
            return 4;
        }
        return 0;
    }

    /**
     * Checks run in order and the first hit wins: a 20-character name with an illegal character
     * reports 1, not 4.
     */
    public int validateCatName(String name, List<EnvCatDevice> catDevices) {
        String trimName = name.trim();
        if (trimName.length() > 15) {
            return 1;
        } else if (trimName.isEmpty()) {
            return 2;
        } else if (StringUtil.containsIllegalChar(name)) {
            return 4;
        }
        // Compares the untrimmed name exactly, so " Kitchen" does not clash with an existing
        // "Kitchen"; an empty list always leads to 0.
        for (EnvCatDevice device : catDevices) {
            if (name.equals(device.getName())) {
                return 3;
            }
        }
        return 0;
    }

    /**
     * Codes 1 to 3 get their own message; any other code, including 4 and 0, maps to the
     * illegal-letter string.
     */
    public static int getNameErrorMessage(int errorCode) {
        int id = R.string.onboard_letter_illegl;
        if (errorCode == 1) {
            id = R.string.onboard_too_long_error;
        } else if (errorCode == 2) {
            id = R.string.onboard_null_error;
        } else if (errorCode == 3) {
            id = R.string.onboard_same_name_error;
        }
        return id;
    }

    /**
     * Same rules, order and codes as validateCatName, checked against cleaner device names.
     */
    public int validateCleanerName(String name, List<EnvCleanerDevice> cleanerDevices) {
        String trimName = name.trim();
        if (trimName.length() > 15) {
            return 1;
        } else if (trimName.isEmpty()) {
            return 2;
        } else if (StringUtil.containsIllegalChar(name)) {
            return 4;
        }
        for (EnvCleanerDevice device : cleanerDevices) {
            if (name.equals(device.getName())) {
                return 3;
            }
        }
        return 0;
    }
}
