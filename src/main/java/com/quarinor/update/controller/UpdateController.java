/*
 * Singleton that runs three server flows through AppVersionManager and reports each one to a
 * DeviceUpdateView: the app version check, the device firmware list and a device's firmware
 * update. A device update is followed by a chain of delayed firmware queries on a main-looper
 * handler. The polls map keeps one pending query per device, and each answer either ends the chain
 * or posts the next query. startDownload and startUpdate both clear a device's chain first, and an
 * answer whose query is no longer that device's entry in polls is dropped.
 */
package com.quarinor.update.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quarinor.update.api.AppVersionManager;
import com.quarinor.update.controller.callback.DeviceUpdateView;
import com.quarinor.update.controller.callback.UpdateListener;
import com.quarinor.update.models.AppVersion;
import com.quarinor.update.models.CommonResponse;
import com.quarinor.update.models.DeviceVersion;
import com.quarinor.update.models.DeviceVersionResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the update checks and device updates through AppVersionManager and reports to the screen.
 * A device update is the updateDevice command followed by polling getFimewareVersion until the
 * device runs the new firmware (it then leaves the list or shows the new version as current).
 * A refused command reports a failure; a device that never finishes is left to the screen's own
 * timeout. startUpdate cancels a device's pending update on the server, so that it can be started
 * again.
 */
public class UpdateController {
    /** Time between two firmware queries while a device updates. */
    static final long POLL_INTERVAL_MS = 1000;
    /** Queries per device update; the screen times out after about 25 s anyway. */
    static final int MAX_POLLS = 30;

    /**
     * Application context from init, used by manager only when a call passes a null context.
     */
    private Context context;
    private UpdateListener listener;
    private boolean debug;
    private String appId;
    private String token;
    private String versionCode;
    /**
     * Queries are posted to the main looper, so each query starts on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Pending firmware query of each updating device, by device id. */
    private final Map<String, Runnable> polls = new HashMap<>();

    /**
     * The instance is created once, by class initialization, the first time getInstance reads it.
     */
    private static class InstanceHolder {
        private static final UpdateController instance = new UpdateController();
    }

    private UpdateController() {
    }

    public static UpdateController getInstance() {
        return InstanceHolder.instance;
    }

    /** Keeps the host app's settings. */
    public void init(Context context, UpdateListener listener, boolean isDebug, String appId, String token,
            String versionCode) {
        // Kept as the application context so the singleton never holds on to an Activity; a null
        // context throws here.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.debug = isDebug;
        this.appId = appId;
        this.token = token;
        this.versionCode = versionCode;
    }

    /** Asks for a newer app version than versionCode: showAppVersion, or showNoAppUpdate. */
    public void checkUpdateWithVersion(Context context, final DeviceUpdateView view, String appId, String channel,
            String versionCode) {
        view.onLoadStart();
        manager(context).checkAppVersion(appId, channel, versionCode, new AppVersionManager.VersionCallback() {
            @Override
            public void onResult(Object result) {
                view.onLoadFinish();
                // Any other answer, including a non-zero ret or a result of another type, counts
                // as no update.
                if (result instanceof AppVersion && ((AppVersion) result).getRet() == 0) {
                    view.showAppVersion((AppVersion) result);
                } else {
                    view.showNoAppUpdate();
                }
            }
        });
    }

    /** Lists the user's devices that have newer firmware: showDeviceList, or showNoDeviceUpdate. */
    public void checkUpdate(Context context, final DeviceUpdateView view, String token) {
        view.onLoadStart();
        manager(context).fetchFirmwareVersion(token, new AppVersionManager.VersionCallback() {
            @Override
            public void onResult(Object result) {
                view.onLoadFinish();
                // A failed request (null) and a success without devices (empty list) both end in
                // showNoDeviceUpdate.
                List<DeviceVersion> devices = devicesOf(result);
                if (devices != null && devices.size() > 0) {
                    // The view gets its own copy of the list.
                    view.showDeviceList(new ArrayList<>(devices));
                } else {
                    view.showNoDeviceUpdate();
                }
            }
        });
    }

    /** Starts the device's firmware update and follows it to onDeviceUpdated / onDeviceUpdateFailed. */
    public void startDownload(final Context context, final DeviceUpdateView view, final String token,
            final DeviceVersion device) {
        // Drops any earlier follow of the same device so that two chains never run for it; the new
        // chain starts only after the server accepts the command.
        stopPolling(device.getDeviceId());
        manager(context).updateDevice(token, device.getDeviceId(), new AppVersionManager.VersionCallback() {
            @Override
            public void onResult(Object result) {
                if (result instanceof CommonResponse && ((CommonResponse) result).isSuccess()) {
                    // The first query runs POLL_INTERVAL_MS later, with count 1.
                    poll(context, view, token, device, 1);
                } else {
                    view.onDeviceUpdateFailed(device);
                }
            }
        });
    }

    /** Cancels the device's pending update on the server and stops following it. */
    public void startUpdate(Context context, DeviceUpdateView view, String token, DeviceVersion device) {
        stopPolling(device.getDeviceId());
        // No callback is passed, so the view hears nothing from this call.
        manager(context).cancelUpdate(token, device.getDeviceId(), null);
    }

    /**
     * Posts one firmware query for the device; count is this query's place in the chain, from 1 to
     * MAX_POLLS.
     */
    private void poll(final Context context, final DeviceUpdateView view, final String token,
            final DeviceVersion device, final int count) {
        final String deviceId = device.getDeviceId();
        Runnable query = new Runnable() {
            @Override
            public void run() {
                // The Runnable itself, captured so that its answer can check it is still the
                // device's current query.
                final Runnable self = this;
                manager(context).fetchFirmwareVersion(token, new AppVersionManager.VersionCallback() {
                    @Override
                    public void onResult(Object result) {
                        // stopPolling removes the entry even when this query already ran and its
                        // request is in flight, and a new startDownload stores a different
                        // Runnable; either way this answer no longer matches and is ignored.
                        if (polls.get(deviceId) != self) {
                            return; // cancelled or started again meanwhile
                        }
                        // Removed before deciding, so a finished chain leaves no entry behind.
                        polls.remove(deviceId);
                        List<DeviceVersion> devices = devicesOf(result);
                        // A failed request gives null, which is not an update and leads to another
                        // query while queries remain.
                        if (devices != null && isUpdated(devices, device)) {
                            view.onDeviceUpdated(device);
                        } else if (count < MAX_POLLS) {
                            poll(context, view, token, device, count + 1);
                        }
                    }
                });
            }
        };
        // Stored before posting, so stopPolling can always find and cancel it.
        polls.put(deviceId, query);
        handler.postDelayed(query, POLL_INTERVAL_MS);
    }

    private void stopPolling(String deviceId) {
        // Removing the entry also silences an answer already on its way, through the identity
        // check in poll.
        Runnable pending = polls.remove(deviceId);
        if (pending != null) {
            handler.removeCallbacks(pending);
        }
    }

    /** Updated: no longer listed with a newer firmware, or listed with the new version as current. */
    private static boolean isUpdated(List<DeviceVersion> devices, DeviceVersion device) {
        // Example: the device has newVer "2.1"; a listed entry with the same id and currentVer
        // "2.1" gives true, and currentVer "2.0" gives false. Entries with a null id are skipped,
        // and a device with a null newVer only counts as done once it leaves the list.
        for (DeviceVersion listed : devices) {
            if (listed.getDeviceId() != null && listed.getDeviceId().equals(device.getDeviceId())) {
                return device.getNewVer() != null && device.getNewVer().equals(listed.getCurrentVer());
            }
        }
        // No entry with this id, which includes an empty list, counts as updated.
        return true;
    }

    /** The device list of a successful getFimewareVersion answer, else null. */
    private static List<DeviceVersion> devicesOf(Object result) {
        // A failed answer, or one that is not a CommonResponse, gives null, which callers tell
        // apart from an empty list.
        if (!(result instanceof CommonResponse) || !((CommonResponse) result).isSuccess()) {
            return null;
        }
        // A success without a DeviceVersionResponse, such as null data, gives an empty list, which
        // callers read as no device pending.
        Object data = ((CommonResponse) result).getData();
        if (!(data instanceof DeviceVersionResponse)) {
            return new ArrayList<>();
        }
        List<DeviceVersion> devices = ((DeviceVersionResponse) data).getDevices();
        return devices == null ? new ArrayList<DeviceVersion>() : devices;
    }

    private AppVersionManager manager(Context context) {
        // Prefers the caller's context; with null it falls back to the one stored by init, so init
        // must have run first.
        return AppVersionManager.getInstance(context != null ? context.getApplicationContext() : this.context);
    }
}
