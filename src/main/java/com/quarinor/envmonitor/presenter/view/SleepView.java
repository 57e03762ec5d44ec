package com.quarinor.envmonitor.presenter.view;

import com.quarinor.aircleaner.models.equipment.beans.SleepTime;

/**
 * Result of loading and saving a device's sleep time.
 */
public interface SleepView {
    void showMessage(String error);

    void onSaveSuccess();

    void showSleepTime(SleepTime sleepTime);

    void showErrorMessage(String message);
}
