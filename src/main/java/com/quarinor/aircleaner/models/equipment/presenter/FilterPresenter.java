/*
 * Resets a device's filter and reads its filter status through FXEnvAirServiceApi, passing the
 * results to a FilterInfoView. Both calls build their BaseObserver with true, while the other
 * presenters here pass false.
 */
package com.quarinor.aircleaner.models.equipment.presenter;

import com.google.gson.internal.LinkedTreeMap;
import com.quarinor.aircleaner.HomeApplication;
import com.quarinor.aircleaner.common.http.api.FXEnvAirServiceApi;
import com.quarinor.aircleaner.common.http.client.BaseObserver;
import com.quarinor.aircleaner.common.http.client.ExceptionHandle;
import com.quarinor.aircleaner.models.equipment.view2.FilterInfoView;
import com.quarinor.library.util.ToastUtils;

public class FilterPresenter  {
    private FilterInfoView view;

    public FilterPresenter(FilterInfoView view) {
        this.view = view;
    }

    public void resetFilter(String deviceId) {
        FXEnvAirServiceApi.INSTANCE.resetFilter(deviceId, new BaseObserver(view, true) {

            @Override
            public void onError(ExceptionHandle.ResponeThrowable throwable) {
                view.showResetFailed();
            }

            @Override
            public void onNext(Object o) {
                view.onResetSuccess();
            }
        });
    }
    /**
     * load real status
     */
    public void loadFilterStatus(String deviceId) {
        FXEnvAirServiceApi.INSTANCE.getDeviceStatus(deviceId, new BaseObserver(view, true) {

            @Override
            public void onError(ExceptionHandle.ResponeThrowable throwable) {
                // Load errors are shown as a toast with the application context and the
                // throwable's message, not through the view.
                ToastUtils.show(HomeApplication.getInstance(), throwable.message);
            }

            @Override
            public void onNext(Object o) {
                // The status arrives as a Gson LinkedTreeMap instead of a typed class. Because
                // String.valueOf turns a missing key into the text "null", an absent
                // filterStartTime reaches the view as "null".
                LinkedTreeMap statusMap = (LinkedTreeMap) o;

                view.showFilterInfo(String.valueOf(statusMap.get("filterStatus")),
                        String.valueOf(statusMap.get("filterStartTime")));

            }
        });
    }
}
