/*
 * Starts an update check for the given app id and version code and reports the outcome to a
 * VersionCheckCallback. The loading state is shown before the request. It is hidden as soon as the
 * answer arrives, before exactly one of the three callbacks runs, so no callback ever runs with
 * the loading state still up.
 */
package com.quarinor.envmonitor.presenter;

import com.quarinor.envmonitor.HomeApplication;
import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.presenter.view.LoadingView;
import com.quarinor.envmonitor.presenter.view.VersionCheckCallback;
import com.quarinor.update.api.AppVersionManager;
import com.quarinor.update.models.AppVersion;

/**
 * Asks the update server (AppVersionManager.checkAppVersion) whether a newer app version than the
 * given one exists, showing the loading state meanwhile.
 */
public class VersionChecker {
    private static final String CHANNEL = "";

    private final VersionCheckCallback callback;
    private final LoadingView loadingView;

    public VersionChecker(VersionCheckCallback callback, LoadingView loadingView) {
        this.callback = callback;
        this.loadingView = loadingView;
    }

    public void check(String appId, String versionCode) {
        loadingView.showLoading(R.string.loading_data);
        AppVersionManager.getInstance(HomeApplication.getInstance()).checkAppVersion(appId, CHANNEL, versionCode,
                new AppVersionManager.VersionCallback() {
                    @Override
                    public void onResult(Object result) {
                        loadingView.hideLoading();
                        // Anything but an AppVersion, including null, counts as a failed check.
                        if (!(result instanceof AppVersion)) {
                            callback.onCheckFail();
                        } else if (((AppVersion) result).getRet() == 0) {
                            // A ret of 0 means a newer version is offered.
                            callback.onCheckSuccessNew((AppVersion) result);
                        } else {
                            // Any other ret is reported as having no newer version.
                            callback.onCheckSuccessNoNew();
                        }
                    }
                });
    }
}
