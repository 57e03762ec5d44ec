/*
 * Callbacks for the device list screen, where every failure arrives as a string resource id.
 * DevicePresenter reports loads through onDevicesLoaded and onError, and unsharing through the
 * delete share pair.
 */
package com.quarinor.envmonitor.presenters.views;

import com.quarinor.aircleaner.models.equipment.beans.EnvCatDevice;

import java.util.List;

/**
 * Results of the device list requests (load, share, delete share, sync).
 */
public interface DeviceView {
    void onShareSuccess();

    void onShareFailed(int messageStringId);

    void onDeleteShareSuccess();

    void onDeleteShareFailed(int messageStringId);

    void onSyncStarted();

    void onSyncFinished();

    void onSyncFailed(int messageStringId);

    void onDevicesLoaded(List<EnvCatDevice> devices);

    void onError(int messageStringId);

    void onDeleteStarted();

    void onRefreshStarted();

    void onRefreshFailed(int messageStringId);
}
