/*
 * DevicePresenter may call hideLoading without a prior showLoading during a silent load.
 */
package com.quarinor.envmonitor.presenters.views;

/**
 * Shows and hides the loading state of a request (message string ids).
 */
public interface LoadingView {
    void showLoading(int messageId);

    void updateLoadingTip(int tipResId);

    void hideLoading();
}
