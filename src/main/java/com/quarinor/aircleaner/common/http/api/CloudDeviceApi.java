/*
 * Sends device binding, sharing and renaming requests to the cloud device service through one
 * lazily created DeviceService proxy. Each method builds the call, applies RetrofitHttp.scheduler
 * and subscribes the caller's observer, so the request starts at once and results arrive only
 * through that observer. Most methods take the token from the caller and pass the device id
 * through normalizeDeviceId. getSharers, removeSharer and acceptShare instead read the token from
 * AccountSdk, and the first two send the id unchanged. Only getSharers and acceptShare add
 * DataTransformer.
 */
package com.quarinor.aircleaner.common.http.api;

import com.quarinor.account.AccountSdk;
import com.quarinor.aircleaner.common.http.RetrofitHttp;
import com.quarinor.aircleaner.common.http.client.DataTransformer;

import io.reactivex.Observer;

public class CloudDeviceApi {

    private static CloudDeviceApi instance = null;
    private DeviceService deviceService = null;

    private CloudDeviceApi() {
        // Creating the proxy in the constructor ties it to the single instance that getInstance
        // hands out.
        deviceService = RetrofitHttp.INSTANCE.getRetrofit("https://cloud.vendor.example/").create(DeviceService.class);
    }

    public static CloudDeviceApi getInstance() {
        if (instance == null) {
            instance = new CloudDeviceApi();
        }
        return instance;
    }

    /**
     * Any id that already holds a dash anywhere is returned unchanged; every other id gets the 1-
     * prefix. For example, ABC123 becomes 1-ABC123, while 1-ABC123 and AB-12 stay as they are. A
     * null id throws NullPointerException from contains.
     */
    public static String normalizeDeviceId(String deviceId) {
        return deviceId.contains("-") ? deviceId : "1-" + deviceId;
    }

    public void getSharers(String deviceId, Observer<?> observer) {
        // The token is read from AccountSdk each time the method runs, not stored, and the device
        // id is sent as given.
        deviceService.getSharerList(AccountSdk.getToken(), deviceId)
            .compose(RetrofitHttp.scheduler).compose(new DataTransformer()).subscribe(observer);
    }

    public void unbindDevice(String token, String deviceId, Observer<?> observer) {
        deviceService.unbindDevice(token, normalizeDeviceId(deviceId))
            .compose(RetrofitHttp.scheduler).subscribe(observer);
    }

    public void unshareDevice(String token, String deviceId, String phoneNumber,
                              Observer<?> observer) {
        deviceService.unshareDevice(token, normalizeDeviceId(deviceId), phoneNumber)
            .compose(RetrofitHttp.scheduler).subscribe(observer);
    }

    public void shareDevice(String token, String deviceId, String phoneNumber,
                            boolean controllable, Observer<?> observer) {
        // The boolean controllable is sent as the query text true or false.
        deviceService.shareDevice(token, normalizeDeviceId(deviceId), phoneNumber, controllable)
            .compose(RetrofitHttp.scheduler).subscribe(observer);
    }

    public void removeSharer(String deviceId, String phoneNumber, Observer<?> observer) {
        // Unlike unshareDevice, the id skips normalizeDeviceId and goes to the separate
        // device/unsharer path, so callers supply it in final form.
        deviceService.removeSharer(AccountSdk.getToken(), deviceId, phoneNumber)
            .compose(RetrofitHttp.scheduler)
            .subscribe(observer);
    }

    public void renameDevice(String token, String deviceId, String name, Observer<?> observer) {
        deviceService.renameDevice(token, normalizeDeviceId(deviceId), name)
            .compose(RetrofitHttp.scheduler)
            .subscribe(observer);
    }

    public void changeControllable(String token, String deviceId, String phoneNumber,
                                   boolean controllable, Observer<?> observer) {
        deviceService.changeControllable(token, normalizeDeviceId(deviceId), phoneNumber, controllable)
            .compose(RetrofitHttp.scheduler)
            .subscribe(observer);
    }

    public void acceptShare(String msgId, String msgContent, Observer<?> observer) {
        // No device id is involved; the message id and content are sent under the lowercase keys
        // msgid and msgcontent, and the reply goes through DataTransformer after the scheduler.
        deviceService.acceptShare(AccountSdk.getToken(), msgId, msgContent)
            .compose(RetrofitHttp.scheduler)
            .compose(new DataTransformer())
            .subscribe(observer);
    }

    public void renameSharedDevice(String token, String deviceId, String name,
                                   Observer<?> observer) {
        deviceService.renameSharedDevice(token, normalizeDeviceId(deviceId), name)
            .compose(RetrofitHttp.scheduler)
            .subscribe(observer);
    }

    public void bindDevice(String token, String deviceId, String override, Observer<?> observer) {
        deviceService.bindDevice(token, normalizeDeviceId(deviceId), override)
            .compose(RetrofitHttp.scheduler)
            .subscribe(observer);
    }

}
