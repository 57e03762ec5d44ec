/*
 * Callbacks for device management screens. Messages and tips arrive as string resource ids, while
 * a reset reports through separate calls for a reset to shared, a reset to default, or a failed
 * reset.
 */
package com.quarinor.envmonitor.presenter.view;

import com.quarinor.aircleaner.models.equipment.beans.EnvCatDevice;

import java.util.List;

/**
 * Results of the device management requests (unbind, reset, delete share).
 */
public interface DeviceView {
    void onRequestComplete();

    void onTipShown(int messageId);

    void onUnbindSuccess();

    void showToast(int resId);

    void onDevicesLoaded(List<EnvCatDevice> devices);

    void onAccountConflict(int resId);

    void onRenameSuccess();

    void showTip(int resId);

    void onResetToShared();

    void showResetTip(int resId);

    void onResetToDefault();

    void onResetFail();
}
