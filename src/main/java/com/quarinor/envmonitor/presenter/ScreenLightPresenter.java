/*
 * Adapts the shared BrightnessPresenter to this module's views by giving it two anonymous views
 * built in the constructor. Loaded levels arrive through showLightInfo and are repacked into a
 * Light. The outcome of a save is split across both views: success arrives through the loading
 * view's onSuccess and refusals through showSuccess. setBrightness wraps the level string into a
 * LightResponse before saving.
 */
package com.quarinor.envmonitor.presenter;

import com.quarinor.aircleaner.models.equipment.beans.Light;
import com.quarinor.aircleaner.models.equipment.presenter.BrightnessPresenter;
import com.quarinor.aircleaner.models.equipment.response.LightResponse;
import com.quarinor.aircleaner.models.equipment.view2.EquipmentDetailView;
import com.quarinor.envmonitor.presenter.view.BrightnessView;
import com.quarinor.envmonitor.presenter.view.LoadingView;

/**
 * Loads and sets a device's screen brightness ("100" day, "25" night, "0" off) through the app's
 * BrightnessPresenter, reporting to the environment monitor's BrightnessView.
 */
public class ScreenLightPresenter {

    private final BrightnessPresenter presenter;

    public ScreenLightPresenter(final LoadingView loadingView, final BrightnessView view) {
        // The same loadingView backs both adapters, so hideLoading from either one hides the same
        // tip.
        presenter = new BrightnessPresenter(new EquipmentDetailView() {
            @Override
            public void showError(String error) {
                view.onError(error);
            }

            @Override
            public void showSuccess(String message) {
                // BrightnessPresenter reports a refused save (device offline, error code) here.
                view.onSaveFailed(message);
            }

            @Override
            public void showLightInfo(LightResponse response) {
                // Only the brightness and the error are copied, and no other field of the response
                // reaches the view.
                Light light = new Light();
                light.setBrightness(response.getBrightness());
                light.setError(response.getError());
                view.onBrightnessLoaded(light);
            }

            @Override
            public void hideLoading() {
                loadingView.hideLoading();
            }
        }, new com.quarinor.aircleaner.common.view.LoadingView() {
            @Override
            public void showLoading(int textRes) {
                loadingView.showLoading(textRes);
            }

            @Override
            public void hideLoading() {
                loadingView.hideLoading();
            }

            @Override
            public void onSuccess() {
                // BrightnessPresenter calls this when a save went through.
                view.onSaveSuccess();
            }
        });
    }

    public void loadBrightness(String mac) {
        presenter.loadBrightness(mac);
    }

    public void setBrightness(String mac, String brightness) {
        // The new LightResponse carries only the brightness, and the mac goes to saveBrightness
        // separately.
        LightResponse light = new LightResponse();
        light.setBrightness(brightness);
        presenter.saveBrightness(mac, light);
    }
}
