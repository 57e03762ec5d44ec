/*
 * VersionChecker calls exactly one of these per check, after hiding the loading state.
 */
package com.quarinor.envmonitor.presenter.view;

import com.quarinor.update.models.AppVersion;

/**
 * Result of the app update check.
 */
public interface VersionCheckCallback {
    void onCheckSuccessNew(AppVersion version);

    void onCheckSuccessNoNew();

    void onCheckFail();
}
