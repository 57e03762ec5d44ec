/*
 * Implementers must supply only showLoading and hideLoading; every other method has an empty
 * default body, and both dismiss and dismissLoading route to hideLoading, so overriding
 * hideLoading alone covers all three ways of closing.
 */
package com.quarinor.aircleaner.common.view;

/**
 * A screen that shows progress for the equipment presenters. Presenters call showLoading and
 * dismiss/dismissLoading (both hide it); the remaining callbacks are optional for implementers.
 */
public interface LoadingView {

    void showLoading(int textRes);

    void hideLoading();

    default void dismiss() {
        hideLoading();
    }

    default void dismissLoading() {
        hideLoading();
    }

    default void onSuccess() {
    }

    default void onShowDeleteDialog(int message) {
    }

    default void showToast(int message) {
    }

    default void onRefresh() {
    }

    default void onBack() {
    }

    default void showErrorMessage(int stringId) {
    }

    default void onBackRequested() {
    }

    default void onStatusChanged(int newStatus) {
    }
}
