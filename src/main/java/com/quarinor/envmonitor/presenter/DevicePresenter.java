/*
 * Runs one device's management actions and reports them to DeviceView, with a loading tip around
 * each request. Loading the list goes through FXEnvAirServiceApi and also refreshes DeviceCache.
 * Unbinding, ending a share and resetting a shared device go through CloudDeviceApi, and
 * ResultObserver judges their answers. Resetting an owned device goes through AircatApi, which
 * counts any answer as success.
 */
package com.quarinor.envmonitor.presenter;

import com.quarinor.account.AccountSdk;
import com.quarinor.aircleaner.common.http.api.AircatApi;
import com.quarinor.aircleaner.common.http.api.CloudDeviceApi;
import com.quarinor.aircleaner.common.http.api.FXEnvAirServiceApi;
import com.quarinor.aircleaner.common.http.client.BaseObserver;
import com.quarinor.aircleaner.common.http.client.CommonResponse;
import com.quarinor.aircleaner.common.http.client.ExceptionHandle;
import com.quarinor.aircleaner.models.equipment.beans.EnvCatDevice;
import com.quarinor.aircleaner.models.equipment.response.EnvDeviceListResponse;
import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.cache.DeviceCache;
import com.quarinor.envmonitor.presenter.view.DeviceView;
import com.quarinor.envmonitor.presenter.view.LoadingView;

import java.util.List;

/**
 * One device's management requests: reload the device list, unbind, stop a share, and reset an
 * owned device (on the device) or a shared one (back to the default shared name).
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
        // A silent load skips only the tip; hideLoading is still called on both outcomes.
        if (!isSilent) {
            loadingView.showLoading(R.string.equipment_loading);
        }
        FXEnvAirServiceApi.INSTANCE.getBindDevs(new BaseObserver() {
            @Override
            public void onNext(Object o) {
                loadingView.hideLoading();
                // The response is cast without a null check. DeviceCache is updated before the
                // view hears of the load, so reading DeviceCache from onDevicesLoaded gives the
                // new list.
                List<EnvCatDevice> devices = ((EnvDeviceListResponse) o).getCatDevs();
                DeviceCache.getInstance().setDevices(devices);
                view.onDevicesLoaded(devices);
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                loadingView.hideLoading();
                // Code 30 gives the signed-in-elsewhere text. Every other error also goes to
                // onAccountConflict, but with the network_lost text.
                view.onAccountConflict(e.code == 30 ? R.string.account_login_on_another_device : R.string.network_lost);
            }
        });
    }

    public void unbindDevice(String mac) {
        loadingView.showLoading(R.string.loading);
        CloudDeviceApi.getInstance().unbindDevice(AccountSdk.getToken(), mac, new ResultObserver(R.string.unbind_failed) {
            @Override
            void onDone() {
                view.onUnbindSuccess();
            }
        });
    }

    /** Ends the sharing of the device with the account named by phoneNumber. */
    public void deleteSharedDevice(String mac, String phoneNumber) {
        loadingView.showLoading(R.string.loading);
        CloudDeviceApi.getInstance().unshareDevice(AccountSdk.getToken(), mac, phoneNumber, new ResultObserver(R.string.delete_fail) {
            @Override
            void onDone() {
                // Success calls onUnbindSuccess, so the view treats an ended share like an unbind.
                view.onUnbindSuccess();
            }
        });
    }

    /** A shared device is reset to the user's default name for it: "共享设备" and the mac's last four. */
    public void resetSharedDevice(String mac) {
        loadingView.showLoading(R.string.equipment_resetting);
        // For example, "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF", so the name ends in "EEFF". If
        // fewer than four characters are left, substring throws.
        String noColon = mac.replaceAll(":", "");
        String name = "共享设备".concat(noColon.substring(noColon.length() - 4));
        // A failTip of 0 sends failures to onResetFail instead of a toast.
        CloudDeviceApi.getInstance().renameSharedDevice(AccountSdk.getToken(), mac, name, new ResultObserver(0) {
            @Override
            void onDone() {
                view.onResetToShared();
            }
        });
    }

    public void resetOwnDevice(String mac) {
        loadingView.showLoading(R.string.equipment_resetting);
        // Any onNext counts as a done reset whatever it holds, and only onError reports a failure.
        AircatApi.getInstance().resetDevice(AccountSdk.getToken(), mac, new BaseObserver() {
            @Override
            public void onNext(Object o) {
                loadingView.hideLoading();
                view.onResetToDefault();
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                loadingView.hideLoading();
                view.onResetFail();
            }
        });
    }

    /**
     * Error "0" is done; "30" or "5" is the account signed in elsewhere; anything else shows
     * failTip (0: the reset failure).
     */
    private abstract class ResultObserver extends BaseObserver {
        private final int failTip;

        ResultObserver(int failTip) {
            this.failTip = failTip;
        }

        abstract void onDone();

        @Override
        public void onNext(Object o) {
            loadingView.hideLoading();
            CommonResponse response = (CommonResponse) o;
            // A null response gives a null error, which falls through to fail().
            String error = response == null ? null : response.getError();
            if ("0".equals(error)) {
                onDone();
            } else if ("30".equals(error) || "5".equals(error)) {
                // The conflict case ends here without calling fail, so no failTip toast appears.
                view.onAccountConflict(R.string.account_login_on_another_device);
            } else {
                fail();
            }
        }

        @Override
        public void onError(ExceptionHandle.ResponeThrowable e) {
            loadingView.hideLoading();
            fail();
        }

        private void fail() {
            // 0 can stand for the reset case because a valid Android resource id is never 0.
            if (failTip == 0) {
                view.onResetFail();
            } else {
                view.showToast(failTip);
            }
        }
    }
}
