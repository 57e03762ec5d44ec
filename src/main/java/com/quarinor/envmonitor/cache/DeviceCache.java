/*
 * Sends the envmonitor's device list through the app's DeviceListCache singleton, which keeps
 * monitors and cleaners together. This class holds no state of its own.
 */
package com.quarinor.envmonitor.cache;

import com.quarinor.aircleaner.models.equipment.beans.EnvCatDevice;
import com.quarinor.aircleaner.models.equipment.store.DeviceListCache;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's air monitor devices as last loaded: the monitor list of the app's DeviceListCache.
 */
public class DeviceCache {

    private static final DeviceCache INSTANCE = new DeviceCache();

    public static DeviceCache getInstance() {
        return INSTANCE;
    }

    public List<EnvCatDevice> getDevices() {
        return DeviceListCache.getInstance().getCatDevices();
    }

    /** Replaces the monitor list; the cached cleaner list stays. */
    public void setDevices(List<EnvCatDevice> devices) {
        DeviceListCache cache = DeviceListCache.getInstance();
        // updateDevices takes both lists, so the current cleaner list is passed back as a new
        // ArrayList copied from it.
        cache.updateDevices(devices, new ArrayList<>(cache.getCleanerDevices()));
    }
}
