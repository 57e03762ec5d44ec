package com.quarinor.update.presenter.view;

/**
 * The update screen's view: the controller's callbacks (UpdateManager takes the controller type).
 */
public interface DeviceUpdateView extends com.quarinor.update.controller.callback.DeviceUpdateView {
}
