/*
 * Binds a device data source and loads the bound device list through FXEnvAirServiceApi, reporting
 * to an EnvDeviceListView. Loading the list also refreshes DeviceListCache, using the same flow
 * and error mapping as DevicePresenter.loadDeviceList. Failures arrive in onError as
 * ResponeThrowable codes, not as error strings inside a response.
 */
package com.quarinor.aircleaner.models.equipment.presenter;

import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.common.http.api.FXEnvAirServiceApi;
import com.quarinor.aircleaner.common.http.client.BaseObserver;
import com.quarinor.aircleaner.common.http.client.ExceptionHandle;
import com.quarinor.aircleaner.common.view.LoadingView;
import com.quarinor.aircleaner.models.equipment.beans.EnvCatDevice;
import com.quarinor.aircleaner.models.equipment.beans.EnvCleanerDevice;
import com.quarinor.aircleaner.models.equipment.view2.EnvDeviceListView;
import com.quarinor.aircleaner.models.equipment.response.EnvDeviceListResponse;
import com.quarinor.aircleaner.models.equipment.store.DeviceListCache;

import java.util.List;

public class EnvDevicePresenter  {
    protected EnvDeviceListView view;
    protected LoadingView loadingView;


    public EnvDevicePresenter(EnvDeviceListView view, LoadingView loadingView) {
        this.view = view;
        this.loadingView = loadingView;
    }

    /**
     * Sends the device id and code to setDataSource without the loading overlay. A non-null
     * emission hides the refresh indicator, and a null one changes nothing.
     */
    public void bindDevice(String devid, String code) {
        FXEnvAirServiceApi.INSTANCE.setDataSource(devid, code, new BaseObserver(view, false) {

            @Override
            public void onError(ExceptionHandle.ResponeThrowable error) {
                // Code 30 shows the login message, 113 shows no_bind_device, and any other code
                // shows share_fail_tip6, all through showCleanerState.
                if (error.code == 30) {
                    view.showCleanerState(R.string.account_login_on_another_device);
                } else if (error.code == 113) {
                    view.showCleanerState(R.string.no_bind_device);
                } else {
                    view.showCleanerState(R.string.share_fail_tip6);
                }
            }

            @Override
            public void onNext(Object o) {
                if (o != null) {
                    view.hideRefresh();
                }
            }
        });
    }

    /**
     * load device list
     */
    public void loadDeviceList(boolean isSilent) {
        // A silent load skips the overlay, but dismiss is still called on every outcome.
        if (!isSilent) {
            loadingView.showLoading(R.string.equipment_loading);
        }
        FXEnvAirServiceApi.INSTANCE.getBindDevs(new BaseObserver(view, false) {

            public void handleResponse(EnvDeviceListResponse response) {
                if (response != null) {

                    List<EnvCatDevice> catDevs = response.getCatDevs();
                    List<EnvCleanerDevice> cleanDevs = response.getCleanerDevs();
                    // The cache is written before the view is updated, so both hold the same
                    // lists.
                    DeviceListCache.getInstance().updateDevices(catDevs, cleanDevs);

                    view.showDeviceList(catDevs, cleanDevs);
                } else {
                    // A null response shows equipment_fail_tip1 and leaves the cache untouched.
                    view.showCatState(R.string.equipment_fail_tip1);
                }
                loadingView.dismiss();
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable error) {
                if (error.code == 30) {
                    view.showCatState(R.string.account_login_on_another_device);
                } else if (error.code == 113) {
                    // Code 113 empties the cache, so lists from an earlier load are not kept after
                    // the server reports no bound device.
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

}
