package com.quarinor.envmonitor.presenters.views;

/**
 * Progress of binding a new device to the account.
 */
public interface LoadingView2 {
    void onNetworkLost(int netRol);

    void onBindSuccess();

    void onBindError(int errorResId);

    void onTimeout();
}
