/*
 * Each check brackets its request with onLoadStart and onLoadFinish, then calls one show method. A
 * device update ends in onDeviceUpdated, in onDeviceUpdateFailed, or in neither when its queries
 * run out.
 */
package com.quarinor.update.controller.callback;

import com.quarinor.update.models.AppVersion;
import com.quarinor.update.models.DeviceVersion;

import java.util.List;

/**
 * What UpdateController reports to the screen that asked it: the app check, the device list, and
 * each device update's outcome. Called on the main thread.
 */
public interface DeviceUpdateView {
    void onLoadStart();

    void onLoadFinish();

    void showNoAppUpdate();

    void showAppVersion(AppVersion appVersion);

    void showDeviceList(List<DeviceVersion> devices);

    void showNoDeviceUpdate();

    void onDeviceUpdated(DeviceVersion device);

    void onDeviceUpdateFailed(DeviceVersion device);
}
