package com.quarinor.aircleaner.common.contract;

/**
 * The loading view of the device-management screens; same contract as
 * {@link com.quarinor.aircleaner.common.view.LoadingView}.
 */
public interface LoadingView extends com.quarinor.aircleaner.common.view.LoadingView {
}
