package com.quarinor.aircleaner.common.http.api;

import com.quarinor.account.AccountSdk;
import com.quarinor.aircleaner.common.http.RetrofitHttp;
import com.quarinor.aircleaner.common.http.client.DataTransformer;

import io.reactivex.g;

/**
 * Lazily created singleton for the cloud device service. getInstance is unsynchronized, so two
 * threads racing on the first call can each create an instance.
 */
public class CloudDeviceApi {

    private static CloudDeviceApi instance = null;
    private DeviceService deviceService = null;

    private CloudDeviceApi() {
        deviceService = RetrofitHttp.INSTANCE.getRetrofit("https://cloud.vendor.example/").create(DeviceService.class);
    }

    public static CloudDeviceApi getInstance() {
        if (instance == null) {
            instance = new CloudDeviceApi();
        }
        return instance;
    }

    /**
     * Adds a "1-" prefix when the id has no hyphen: "ABC" becomes "1-ABC", and "2-ABC" stays as it
     * is. A null deviceId throws NullPointerException.
     */
    public static String normalizeDeviceId(String deviceId) {
        return deviceId.contains("-") ? deviceId : "1-" + deviceId;
    }

    /**
     * Passes deviceId through without normalizeDeviceId, so the caller must supply the prefixed
     * form if the server requires it.
     */
    public void getSharers(String deviceId, g<?> observer) {
        deviceService.getSharerList(AccountSdk.getToken(), deviceId)
            .a(RetrofitHttp.scheduler).a(new DataTransformer()).b(observer);
    }

    /**
     * Takes the token from the caller. getSharers, removeSharer and acceptShare instead read it
     * from AccountSdk.
     */
    public void unbindDevice(String token, String deviceId, g<?> observer) {
        deviceService.unbindDevice(token, normalizeDeviceId(deviceId))
            .a(RetrofitHttp.scheduler).b(observer);
    }

    public void unshareDevice(String token, String deviceId, String phoneNumber,
                              g<?> observer) {
        deviceService.unshareDevice(token, normalizeDeviceId(deviceId), phoneNumber)
            .a(RetrofitHttp.scheduler).b(observer);
    }

    public void shareDevice(String token, String deviceId, String phoneNumber,
                            boolean controllable, g<?> observer) {
        deviceService.shareDevice(token, normalizeDeviceId(deviceId), phoneNumber, controllable)
            .a(RetrofitHttp.scheduler).b(observer);
    }

    /**
     * Like getSharers, this call does not normalize the id.
     */
    public void removeSharer(String deviceId, String phoneNumber, g<?> observer) {
        deviceService.removeSharer(AccountSdk.getToken(), deviceId, phoneNumber)
            .a(RetrofitHttp.scheduler)
            .b(observer);
    }

    public void renameDevice(String token, String deviceId, String name, g<?> observer) {
        deviceService.renameDevice(token, normalizeDeviceId(deviceId), name)
            .a(RetrofitHttp.scheduler)
            .b(observer);
    }

    public void changeControllable(String token, String deviceId, String phoneNumber,
                                   boolean controllable, g<?> observer) {
        deviceService.changeControllable(token, normalizeDeviceId(deviceId), phoneNumber, controllable)
            .a(RetrofitHttp.scheduler)
            .b(observer);
    }

    /**
     * The only call in this class that sends msgid and msgcontent instead of a device id.
     */
    public void acceptShare(String msgId, String msgContent, g<?> observer) {
        deviceService.acceptShare(AccountSdk.getToken(), msgId, msgContent)
            .a(RetrofitHttp.scheduler)
            .a(new DataTransformer())
            .b(observer);
    }

    public void renameSharedDevice(String token, String deviceId, String name,
                                   g<?> observer) {
        deviceService.renameSharedDevice(token, normalizeDeviceId(deviceId), name)
            .a(RetrofitHttp.scheduler)
            .b(observer);
    }

    /**
     * override is sent as a string query parameter, exactly as the caller gives it.
     */
    public void bindDevice(String token, String deviceId, String override, g<?> observer) {
        deviceService.bindDevice(token, normalizeDeviceId(deviceId), override)
            .a(RetrofitHttp.scheduler)
            .b(observer);
    }

}
