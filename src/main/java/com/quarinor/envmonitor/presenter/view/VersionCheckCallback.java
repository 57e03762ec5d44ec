package com.quarinor.envmonitor.presenter.view;

import com.quarinor.envmonitor.models.others.AppVersion;

/**
 * Result of the app update check.
 */
public interface VersionCheckCallback {
    void onCheckSuccessNew(AppVersion version);

    void onCheckSuccessNoNew();

    void onCheckFail();
}
