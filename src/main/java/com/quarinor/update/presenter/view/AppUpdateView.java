/*
 * Implemented by the download screen; updateProgress gets the presenter's computed percent, and
 * 100 on success.
 */
package com.quarinor.update.presenter.view;

/**
 * The apk download screen: progress in percent, a failure message, or the no-progress timeout.
 */
public interface AppUpdateView {
    void updateProgress(int now);

    void onUpdateError(String message);

    void showTimeoutDialog();
}
