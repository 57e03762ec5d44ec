/*
 * Facade over UpdateController for app init, device update checks, downloads and installs. Every
 * call forwards to the controller singleton, and all calls except init are skipped while updates
 * are disabled. Methods returning UpdateManager return the same instance, so calls can be chained.
 */
package com.quarinor.update;

import android.content.Context;

import com.quarinor.update.controller.UpdateController;
import com.quarinor.update.controller.callback.DeviceUpdateView;
import com.quarinor.update.controller.callback.UpdateListener;
import com.quarinor.update.models.DeviceVersion;

public class UpdateManager {

    /**
     * Reading this field loads InstanceHolder, so it holds the same object that getInstance
     * returns.
     */
    public static UpdateManager instance = InstanceHolder.instance;

    /**
     * Because this is static, setEnabled on any reference switches the gating for the whole
     * process.
     */
    private static boolean enabled = true;

    private static class InstanceHolder {
        private static UpdateManager instance = new UpdateManager();
    }

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        return InstanceHolder.instance;
    }

    public UpdateManager init(Context context, UpdateListener listener, boolean isDebug, String appId, String token,
            int versionCode) {
        // init is never gated; the integer version code is passed on as its decimal string, e.g.
        // 12 becomes 12 as text.
        UpdateController.getInstance().init(context, listener, isDebug, appId, token, String.valueOf(versionCode));
        return instance;
    }

    public UpdateManager checkUpdate(Context context, DeviceUpdateView view, String deviceType) {
        if (!enabled) return instance;
        UpdateController.getInstance().checkUpdate(context, view, deviceType);
        return instance;
    }

    public UpdateManager checkUpdateWithVersion(Context context, DeviceUpdateView view, String deviceType,
            String deviceVersion, int pmSwVersion) {
        if (!enabled) return instance;
        UpdateController.getInstance().checkUpdateWithVersion(context, view, deviceType, deviceVersion,
                String.valueOf(pmSwVersion));
        return instance;
    }

    public void startDownload(Context context, DeviceUpdateView view, String deviceId, DeviceVersion desc) {
        if (!enabled) return;
        UpdateController.getInstance().startDownload(context, view, deviceId, desc);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void startUpdate(Context context, DeviceUpdateView view, String deviceId, DeviceVersion desc) {
        if (!enabled) return;
        UpdateController.getInstance().startUpdate(context, view, deviceId, desc);
    }

}
