/*
 * Keeps the current cat and cleaner device lists in memory, shared app-wide through one instance.
 * updateDevices replaces both lists together, the getters hand out the live lists, and
 * countOwnedCatDevices compares each cat device's phone number with the user id from AccountSdk.
 */
package com.quarinor.aircleaner.models.equipment.store;

import android.text.TextUtils;

import com.quarinor.account.AccountSdk;
import com.quarinor.aircleaner.models.equipment.beans.EnvCatDevice;
import com.quarinor.aircleaner.models.equipment.beans.EnvCleanerDevice;

import java.util.ArrayList;
import java.util.List;

public class DeviceListCache {
    /**
     * The holder class is initialised once, on first access, so every call returns the same
     * instance; the public constructor can still make separate ones.
     */
    public static DeviceListCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public DeviceListCache() {
        catDevices = new ArrayList<>();
        cleanerDevices = new ArrayList<>();
    }

    /**
     * Clears both lists first, so a null or empty argument empties that list rather than keeping
     * old entries; the elements themselves are added by reference.
     */
    public void updateDevices(List<EnvCatDevice> catList, List<EnvCleanerDevice> cleanerList) {
        catDevices.clear();
        cleanerDevices.clear();

        if (catList != null && catList.size() > 0) {
            catDevices.addAll(catList);
        }

        if (cleanerList != null && cleanerList.size() > 0) {
            cleanerDevices.addAll(cleanerList);
        }
    }

    /**
     * Returns the internal list itself, so callers see later updates and any change they make
     * alters the cache.
     */
    public List<EnvCatDevice> getCatDevices() {
        return catDevices;
    }

    public List<EnvCleanerDevice> getCleanerDevices() {
        return cleanerDevices;
    }

    public void clear() {
        catDevices.clear();
        cleanerDevices.clear();
    }

    /**
     * Counts the cat devices whose owner phone number matches the logged-in account.
     */
    public int countOwnedCatDevices() {
        int count = 0;
        if (catDevices != null) {
            AccountSdk.getInstance();
            String accountId = AccountSdk.getUserId();
            for (EnvCatDevice device : catDevices) {
                // An empty or null user id matches nothing, giving 0; the match is exact text, so
                // a phone number written in another format is not counted.
                if (!TextUtils.isEmpty(accountId) && accountId.equals(device.getPhoneNumber())) {
                    count++;
                }
            }
        }
        return count;
    }

    private ArrayList<EnvCatDevice> catDevices;
    private ArrayList<EnvCleanerDevice> cleanerDevices;

    public static class InstanceHolder {
        public static final DeviceListCache INSTANCE = new DeviceListCache();
    }
}
