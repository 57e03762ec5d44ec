/*
 * Asks the cloud API to bind a device to the signed-in account, using the AccountSdk token, and
 * maps the reply onto the DeviceSettingView. This class only dismisses progressView and never
 * shows it, so callers show it before calling connectDevice.
 */
package com.quarinor.aircleaner.models.equipment.presenter;

import com.quarinor.account.AccountSdk;
import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.common.view.LoadingView;
import com.quarinor.aircleaner.common.http.api.CloudDeviceApi;
import com.quarinor.aircleaner.common.http.client.BaseObserver;
import com.quarinor.aircleaner.common.http.client.CommonResponse;
import com.quarinor.aircleaner.common.http.client.ExceptionHandle;
import com.quarinor.aircleaner.models.equipment.view2.DeviceSettingView;
import com.quarinor.aircleaner.models.equipment.fragment.OnboardingConnectFragment;

public class DeviceConnectPresenter {

    private DeviceSettingView view;
    private LoadingView progressView;

    public DeviceConnectPresenter(DeviceSettingView view, LoadingView progressView) {
        this.view = view;
        this.progressView = progressView;
    }

    public void connectDevice(final String desId, final String deviceName) {
        String token = AccountSdk.getInstance().getToken();
        // onError overrides without calling super, so a failed request only dismisses loading and
        // the view gets no message; onNext does call super first.
        CloudDeviceApi.getInstance().bindDevice(token, desId, deviceName, new BaseObserver<CommonResponse>(view, true) {

            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                progressView.dismissLoading();
            }

            @Override
            public void onNext(CommonResponse commonResponse) {
                super.onNext(commonResponse);
                progressView.dismissLoading();
                // Error codes are compared as strings, so a null code falls through to the final
                // branch.
                if (commonResponse == null) {
                    view.showDeleteState(R.string.disconnected_please_check);
                } else if ("0".equals(commonResponse.getError())) {
                    view.showDeviceName(commonResponse.getMsg());
                } else if ("115".equals(commonResponse.getError())) {
                    String message = commonResponse.getMsg();
                    // Only an 11-character message is taken as a serial: it is stored on
                    // OnboardingConnectFragment and onboard_fail is shown. A 10-character message
                    // gives onboard_fail2 instead.
                    if (!"".equals(message) && message.length() == 11) {
                        OnboardingConnectFragment.setDeviceSerial(commonResponse.getMsg());
                        view.showStatus(R.string.onboard_fail);
                    } else {
                        view.showStatus(R.string.onboard_fail2);
                    }
                } else {
                    // Any other code only hides the view's loading state.
                    view.hideLoading();
                }
            }
        });
    }
}
