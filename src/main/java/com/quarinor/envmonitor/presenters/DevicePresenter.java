/*
 * Talks to the bound device service and the cloud device service on behalf of the device
 * management screen. A load replaces the DeviceCache contents with the server's list and hands the
 * same list to the view. Only the no-device error empties the cache; other failures leave the
 * cached list as it was. Each request hides the loading state before reporting, and every message
 * reaches the view as a string resource id.
 */
package com.quarinor.envmonitor.presenters;

import com.quarinor.account.AccountSdk;
import com.quarinor.aircleaner.common.http.api.CloudDeviceApi;
import com.quarinor.aircleaner.common.http.api.FXEnvAirServiceApi;
import com.quarinor.aircleaner.common.http.client.BaseObserver;
import com.quarinor.aircleaner.common.http.client.CommonResponse;
import com.quarinor.aircleaner.common.http.client.ExceptionHandle;
import com.quarinor.aircleaner.models.equipment.beans.EnvCatDevice;
import com.quarinor.aircleaner.models.equipment.response.EnvDeviceListResponse;
import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.cache.DeviceCache;
import com.quarinor.envmonitor.presenters.views.DeviceView;
import com.quarinor.envmonitor.presenters.views.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * The device list of the management screen: loads the bound monitors into the DeviceCache and
 * removes a device shared with the user.
 */
public class DevicePresenter {

    private final LoadingView loadingView;
    private final DeviceView view;

    public DevicePresenter(LoadingView loadingView, DeviceView view) {
        this.loadingView = loadingView;
        this.view = view;
    }

    /** A silent load shows no loading tip. */
    public void loadDevices(final boolean isSilent) {
        // A silent load skips showLoading, but the callbacks below still call hideLoading, so the
        // loading view must accept a hide when nothing is shown.
        if (!isSilent) {
            loadingView.showLoading(R.string.equipment_loading);
        }
        FXEnvAirServiceApi.INSTANCE.getBindDevs(new BaseObserver() {
            @Override
            public void onNext(Object o) {
                loadingView.hideLoading();
                // The list is used as sent, possibly null, and the cache and the view receive the
                // same reference.
                List<EnvCatDevice> devices = ((EnvDeviceListResponse) o).getCatDevs();
                DeviceCache.getInstance().setDevices(devices);
                view.onDevicesLoaded(devices);
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                loadingView.hideLoading();
                // Code 113: no device is bound, so the cached list is emptied.
                if (e.code == 113) {
                    DeviceCache.getInstance().setDevices(new ArrayList<EnvCatDevice>());
                    view.onError(R.string.no_bind_device);
                } else if (e.code == 30) {
                    // Code 30 reports a sign-in on another device and leaves the cache untouched.
                    view.onError(R.string.account_login_on_another_device);
                } else {
                    // Any other code is shown as a lost connection and keeps the cached list.
                    view.onError(R.string.network_lost);
                }
            }
        });
    }

    /** Ends the sharing of the device with the account named by cloudName. */
    public void deleteSharedDevice(String mac, String cloudName) {
        loadingView.showLoading(R.string.loading);
        CloudDeviceApi.getInstance().unshareDevice(AccountSdk.getToken(), mac, cloudName, new BaseObserver() {
            @Override
            public void onNext(Object o) {
                loadingView.hideLoading();
                CommonResponse response = (CommonResponse) o;
                // Here the error is a string in the response body, so "30" is compared as text,
                // unlike the numeric code of a thrown error. A null body falls through to the
                // generic delete failure.
                if (response != null && "0".equals(response.getError())) {
                    view.onDeleteShareSuccess();
                } else if (response != null && "30".equals(response.getError())) {
                    view.onDeleteShareFailed(R.string.account_login_on_another_device);
                } else {
                    view.onDeleteShareFailed(R.string.delete_fail);
                }
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                loadingView.hideLoading();
                // Every thrown failure is reported as a lost connection, whatever its code.
                view.onDeleteShareFailed(R.string.network_lost);
            }
        });
    }
}
