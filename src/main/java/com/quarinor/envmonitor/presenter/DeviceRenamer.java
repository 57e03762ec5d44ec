/*
 * Sends a rename for an owned or a shared device through CloudDeviceApi with the AccountSdk token
 * and reports the outcome to RenameView. Both methods show the loading tip and use the same
 * observer type, so owned and shared renames end the same way. An error of "0" is success, any
 * other answer gives the rename-failed tip, and a thrown error gives network_lost.
 */
package com.quarinor.envmonitor.presenter;

import com.quarinor.account.AccountSdk;
import com.quarinor.aircleaner.common.http.api.CloudDeviceApi;
import com.quarinor.aircleaner.common.http.client.CommonResponse;
import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.presenter.view.LoadingView;
import com.quarinor.envmonitor.presenter.view.RenameView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Renames a device on the device cloud: an owned device by its own name, a device shared with the
 * user by the user's name for it.
 */
public class DeviceRenamer {

    private final LoadingView loadingView;
    private final RenameView view;

    public DeviceRenamer(LoadingView loadingView, RenameView view) {
        this.loadingView = loadingView;
        this.view = view;
    }

    public void renameOwnDevice(String mac, String name) {
        loadingView.showLoading(R.string.loading);
        // Each call gets a new observer that keeps no state, so two renames running at once do not
        // affect each other.
        CloudDeviceApi.getInstance().renameDevice(AccountSdk.getToken(), mac, name, new RenameObserver());
    }

    public void renameSharedDevice(String mac, String name) {
        loadingView.showLoading(R.string.loading);
        CloudDeviceApi.getInstance().renameSharedDevice(AccountSdk.getToken(), mac, name, new RenameObserver());
    }

    private class RenameObserver implements Observer<Object> {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(Object o) {
            loadingView.hideLoading();
            CommonResponse response = (CommonResponse) o;
            // A null response counts as a refusal, not as a network error.
            if (response != null && "0".equals(response.getError())) {
                view.renameDeviceSuccess();
            } else {
                view.renameDeviceFail(R.string.equipment_rename_fail_tip1);
            }
        }

        @Override
        public void onError(Throwable e) {
            loadingView.hideLoading();
            // Every Throwable from the request ends here with the network_lost text.
            view.renameDeviceFail(R.string.network_lost);
        }

        @Override
        public void onComplete() {
        }
    }
}
