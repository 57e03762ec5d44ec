/*
 * Callbacks for a device brightness screen: a loaded Light, or failures given as text rather than
 * resource ids.
 */
package com.quarinor.envmonitor.presenter.view;

import com.quarinor.aircleaner.models.equipment.beans.Light;

/**
 * Result of loading and saving a device's screen brightness.
 */
public interface BrightnessView {
    void onBrightnessLoaded(Light light);

    void onError(String message);

    void onSaveSuccess();

    void onSaveFailed(String reason);
}
