/*
 * Reads and writes the signed-in user's weather push reminder through the WeatherManager, passing
 * the current access token on each call. Each request shows a loading message, hides it when the
 * answer comes, and then reports to the WeatherSettingView. An error field equal to "0" is the
 * only success, and a null answer counts as a failure.
 */
package com.quarinor.envmonitor.presenter;

import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.managers.RequestCallbacks;
import com.quarinor.account.manager.TokenManager;
import com.quarinor.aircleaner.common.http.client.CommonResponse;
import com.quarinor.aircleaner.models.equipment.beans.PushInfo;
import com.quarinor.aircleaner.models.equipment.response.PushInfoResponse;
import com.quarinor.envmonitor.presenter.view.LoadingView;
import com.quarinor.envmonitor.presenter.view.WeatherSettingView;
import com.quarinor.envmonitor.weather.manager.WeatherManager;

/**
 * Loads and saves the user's weather push reminder (switch "1"/"0", city, time "H-M") through the
 * app service's weatherPushSetting paths.
 */
public class WeatherPresenter {

    private final LoadingView loadingView;
    private final WeatherSettingView view;

    public WeatherPresenter(LoadingView loadingView, WeatherSettingView view) {
        this.loadingView = loadingView;
        this.view = view;
    }

    public void loadWeatherSettings() {
        loadingView.showLoading(R.string.loading_data);
        WeatherManager.getInstance().getWeatherPushConfig(TokenManager.getInstance().getAccessToken(),
                new RequestCallbacks.RequestCallback() {
                    @Override
                    public void onResult(Object result) {
                        loadingView.hideLoading();
                        PushInfoResponse response = (PushInfoResponse) result;
                        if (response == null || !"0".equals(response.getError())) {
                            view.getWeatherSettingFail();
                            return;
                        }
                        PushInfo info = response.getPushInfo();
                        // A successful answer without push info reaches the view as three nulls,
                        // so the view must cope with all three values being absent.
                        if (info == null) {
                            view.getWeatherSettingSuccess(null, null, null);
                        } else {
                            view.getWeatherSettingSuccess(info.getPush(), info.getCity(), info.getTime());
                        }
                    }
                });
    }

    /**
     * Parameters arrive in the order city, push, time, but the view's failure callback takes
     * switch, city, time, so the values are reordered in the callback below.
     */
    public void saveWeatherSettings(final String city, final String push, final String time) {
        loadingView.showLoading(R.string.saving_data);
        WeatherManager.getInstance().setWeatherPushConfig(TokenManager.getInstance().getAccessToken(),
                city, push, time, new RequestCallbacks.RequestCallback() {
                    @Override
                    public void onResult(Object result) {
                        loadingView.hideLoading();
                        CommonResponse response = (CommonResponse) result;
                        if (response != null && "0".equals(response.getError())) {
                            view.setWeatherSettingSuccess();
                        } else {
                            // The attempted values are handed back unchanged, switch first, so the
                            // view gets exactly what the user tried to save.
                            view.setWeatherSettingFail(push, city, time);
                        }
                    }
                });
    }
}
