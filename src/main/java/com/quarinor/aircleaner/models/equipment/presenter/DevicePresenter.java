/*
 * Runs account-level device operations: unbind, unshare, share, list, reset, rename, and changing
 * a sharer's control right. Each one is a single asynchronous call whose callback is a
 * BaseObserver built with the EnvListView and false. The token is read from AccountSdk once, in
 * the constructor, and every later request sends that same stored value. Most operations send
 * onNext to a local handleResponse, which compares the error string with fixed codes and picks a
 * view message. Only loadDeviceList and resetDevice use the loading view, and the list call also
 * refreshes DeviceListCache.
 */
package com.quarinor.aircleaner.models.equipment.presenter;

import com.quarinor.account.AccountSdk;
import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.common.http.api.AircatApi;
import com.quarinor.aircleaner.common.http.api.CloudDeviceApi;
import com.quarinor.aircleaner.common.http.api.FXEnvAirServiceApi;
import com.quarinor.aircleaner.common.http.client.BaseObserver;
import com.quarinor.aircleaner.common.http.client.CommonResponse;
import com.quarinor.aircleaner.common.http.client.ExceptionHandle;
import com.quarinor.aircleaner.common.utils.ActivityStackUtils;
import com.quarinor.aircleaner.common.view.LoadingView;
import com.quarinor.aircleaner.models.equipment.beans.EnvCatDevice;
import com.quarinor.aircleaner.models.equipment.beans.EnvCleanerDevice;
import com.quarinor.aircleaner.models.equipment.view2.EnvListView;
import com.quarinor.aircleaner.models.equipment.response.EnvDeviceListResponse;
import com.quarinor.aircleaner.models.equipment.store.DeviceListCache;
import com.quarinor.library.util.LogUtils;

import java.util.List;

public class DevicePresenter  {
    protected EnvListView view;
    protected LoadingView loadingView;
    /**
     * Token captured at construction and sent as the user id by every request from this presenter.
     */
    String userId;
    private CloudDeviceApi api;

    public DevicePresenter(EnvListView view, LoadingView loadingView) {
        AccountSdk.getInstance();
        // Read once here, so a token obtained after construction is not seen by this instance.
        userId = AccountSdk.getToken();
        api = CloudDeviceApi.getInstance();
        this.view = view;
        this.loadingView = loadingView;
    }

    /**
     * 解绑设备
     */
    public void unbindDevice(String deviceId) {
        // Code "0" asks the view to refresh. Codes "30" or "5" show the
        // account_login_on_another_device message and finish every activity on the stack. A null
        // response or any other code falls through to unbind_failed.
        api.unbindDevice(userId, deviceId, new BaseObserver(view, false) {
            public void handleResponse(CommonResponse response) {
                // BaseObserver's own onNext runs before the response is examined.
                super.onNext(response);
                if (response != null) {
                    // Comparing the literal with equals means a null error string never matches
                    // and simply falls through to the failure message.
                    if ("0".equals(response.getError())) {
                        view.showRefresh();
                        return;
                    } else if ("30".equals(response.getError()) || "5".equals(response.getError())) {
                        view.showCleanerState(R.string.account_login_on_another_device);
                        ActivityStackUtils.finishAllActivities();
                        return;
                    }
                }
                view.showCleanerState(R.string.unbind_failed);
            }

            // Errors delivered to this override produce no view update.
            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {

            }

            @Override
            public void onNext(Object o) {
                // The API must emit a CommonResponse here, or the cast throws ClassCastException.
                handleResponse((CommonResponse) o);
            }
        });
    }

    /**
     * 取消分享设备
     */
    public void removeDevice(String deviceId, String sharerId) {
        // Works like unbindDevice, but only code "30" gets special handling, and it does not
        // finish the activities; everything else ends at delete_fail.
        api.unshareDevice(userId, deviceId, sharerId, new BaseObserver(view, false) {
            public void handleResponse(CommonResponse response) {
                super.onNext(response);
                if (response != null) {
                    if ("0".equals(response.getError())) {
                        view.showRefresh();
                        return;
                    } else if ("30".equals(response.getError())) {
                        view.showCleanerState(R.string.account_login_on_another_device);
                        return;
                    }
                }
                view.showCleanerState(R.string.delete_fail);
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {

            }

            @Override
            public void onNext(Object o) {
                handleResponse((CommonResponse) o);
            }
        });
    }

    /**
     * 分享设备
     */
    public void shareDevice(String deviceId, String sharer, final boolean isControllable) {
        // Code "0" hides the refresh indicator. Codes "7", "100", "112", "50" and "150" each map
        // to their own tip string, along with the int that updateDeviceState takes.
        api.shareDevice(userId, deviceId, sharer, isControllable, new BaseObserver(view, false) {
            public void handleResponse(CommonResponse response) {
                super.onNext(response);
                LogUtils.debug("zj", "token：" + userId);
                LogUtils.debug("zj", "share：" + response.getError());
                if (response != null) {
                    // Example: error "150" gives share_fail_tip8 with 4, while an unlisted code
                    // such as "9" reaches share_fail_tip7 with 0.
                    if ("0".equals(response.getError())) {
                        view.hideRefresh();
                        return;
                    } else if ("7".equals(response.getError())) {
                        view.updateDeviceState(R.string.share_fail_tip1, 1);
                        return;
                    } else if ("100".equals(response.getError())) {
                        view.updateDeviceState(R.string.share_fail_tip4, 0);
                        return;
                    } else if ("112".equals(response.getError())) {
                        view.updateDeviceState(R.string.share_fail_tip5, 0);
                        return;
                    } else if ("30".equals(response.getError())) {
                        view.showCleanerState(R.string.account_login_on_another_device);
                        return;
                    } else if ("50".equals(response.getError())) {
                        view.updateDeviceState(R.string.share_fail_tip6, 0);
                        return;
                    } else if ("150".equals(response.getError())) {
                        view.updateDeviceState(R.string.share_fail_tip8, 4);
                        return;
                    }
                }
                view.updateDeviceState(R.string.share_fail_tip7, 0);
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
            }

            @Override
            public void onNext(Object o) {
                handleResponse((CommonResponse) o);
            }
        });
    }

    /**
     * load device list
     */
    public void loadDeviceList(boolean isSilent) {
        // With isSilent set no overlay is shown, yet both callbacks still call dismiss.
        if (!isSilent) {
            loadingView.showLoading(R.string.equipment_loading);
        }
        FXEnvAirServiceApi.INSTANCE.getBindDevs(new BaseObserver(view, false) {

            public void handleResponse(EnvDeviceListResponse response) {
                if (response != null) {

                    List<EnvCatDevice> catDevs = response.getCatDevs();
                    List<EnvCleanerDevice> cleanDevs = response.getCleanerDevs();
                    // The cache is updated before the view is, so anything reading DeviceListCache
                    // sees the same lists that are displayed.
                    DeviceListCache.getInstance().updateDevices(catDevs, cleanDevs);

                    view.showDeviceList(catDevs, cleanDevs);
                } else {
                    view.showCatState(R.string.equipment_fail_tip1);
                }
                loadingView.dismiss();
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable error) {
                // Code 30 shows the login message. Code 113 empties DeviceListCache and shows
                // no_bind_device, and every other code shows share_fail_tip6. The overlay is
                // dismissed in all three cases.
                if (error.code == 30) {
                    view.showCatState(R.string.account_login_on_another_device);
                } else if (error.code == 113) {
                    DeviceListCache.getInstance().clear();
                    view.showCatState(R.string.no_bind_device);
                } else {
                    view.showCatState(R.string.share_fail_tip6);
                }
                loadingView.dismiss();
            }

            @Override
            public void onNext(Object o) {
                handleResponse((EnvDeviceListResponse) o);
            }
        });
    }

    /**
     * 重置
     */
    public void resetDevice(String sn) {
        loadingView.showLoading(R.string.equipment_resetting);
        AircatApi.getInstance().resetDevice(userId, sn, new BaseObserver(view, false) {

            @Override
            public void onError(ExceptionHandle.ResponeThrowable error) {
                loadingView.dismiss();
                // Integer.parseInt("30") and Integer.parseInt("6") just yield 30 and 6. For those
                // two codes the overlay is dismissed and nothing else happens, while any other
                // code shows the network failure message through showPowerState.
                if (Integer.parseInt("30") == error.code) {//此账号多设备登录
                } else if (Integer.parseInt("6") == error.code) {

                } else {//网络问题
                    view.showPowerState(R.string.equipment_reset_fail_network);
                }
            }

            @Override
            public void onNext(Object o) {
                loadingView.dismiss();
                // Any emission counts as a successful reset, whatever its payload.
                view.showModeState(R.string.equipment_reset_success);

            }
        });
    }

    /**
     * 重命名设备
     */
    public void renameDevice(String sn, String name) {
        // Same branching as unbindDevice, with showEmptyList on success and the rename failure
        // text shown through showFanSpeed otherwise.
        CloudDeviceApi.getInstance().renameDevice(userId, sn, name, new BaseObserver(view, false) {
            public void handleResponse(CommonResponse response) {
                super.onNext(response);
                if (response != null) {
                    if ("0".equals(response.getError())) {
                        LogUtils.debug("zj", "重命名成功");
                        view.showEmptyList();
                        return;
                    } else if ("30".equals(response.getError()) || "5".equals(response.getError())) {
                        view.showFanSpeed(R.string.account_login_on_another_device);
                        ActivityStackUtils.finishAllActivities();
                        return;
                    } else {
                        LogUtils.debug("zj", "重命名失败");
                    }
                }
                view.showFanSpeed(R.string.equipment_rename_fail_tip1);
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {

            }

            @Override
            public void onNext(Object o) {
                handleResponse((CommonResponse) o);
            }
        });
    }

    /**
     * 修改分享设备的控制权
     */
    public void updateDeviceState(String deviceId, String userId, final boolean isControllable) {
        // The parameter userId shadows the field: this.userId is the caller's token, and the
        // parameter is the sharer whose control right changes.
        api.changeControllable(this.userId, deviceId, userId, isControllable, new BaseObserver(view, false) {
            @Override
            public void onNext(Object baseResult) {
                super.onNext(baseResult);
                // Any emission, whatever its content, leads to showNoNetwork.
                view.showNoNetwork();
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
            }
        });
    }

    /**
     * 重命名共享设备
     */
    public void renameDeviceWithKey(String deviceId, String name) {
        // Same code handling as renameDevice, but it goes through the shared-device rename
        // endpoint and takes a device id instead of a serial number.
        CloudDeviceApi.getInstance().renameSharedDevice(userId, deviceId, name, new BaseObserver(view, false) {
            public void handleResponse(CommonResponse response) {
                super.onNext(response);
                if (response != null) {
                    if ("0".equals(response.getError())) {
                        LogUtils.debug("zj", "重命名成功");
                        view.showEmptyList();
                        return;
                    } else if ("30".equals(response.getError()) || "5".equals(response.getError())) {
                        view.showFanSpeed(R.string.account_login_on_another_device);
                        ActivityStackUtils.finishAllActivities();
                        return;
                    } else {
                        LogUtils.debug("zj", "重命名失败");
                    }
                }
                view.showFanSpeed(R.string.equipment_rename_fail_tip1);
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {

            }

            @Override
            public void onNext(Object o) {
                handleResponse((CommonResponse) o);
            }
        });
    }
}
