/*
 * Rename outcome; a failure carries a string resource id for its reason.
 */
package com.quarinor.envmonitor.presenter.view;

/**
 * Result of renaming a device.
 */
public interface RenameView {
    void renameDeviceSuccess();

    void renameDeviceFail(int errorCodeResID);
}
