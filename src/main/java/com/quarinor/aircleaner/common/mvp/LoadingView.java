package com.quarinor.aircleaner.common.mvp;

/**
 * The loading view of the device-setting screen; same contract as
 * {@link com.quarinor.aircleaner.common.view.LoadingView}.
 */
public interface LoadingView extends com.quarinor.aircleaner.common.view.LoadingView {
}
