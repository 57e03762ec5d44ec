// Stand-in for the fogcloud mDNS SDK's callback (the SDK can't be had): every method does nothing
// unless overridden.
package io.fogcloud.sdk.mdns.helper;

import org.json.JSONArray;

public abstract class SearchDeviceCallBack {
    public void onSuccess(int code, String message) {
    }

    public void onFailure(int code, String message) {
    }

    public void onDevicesFind(int code, JSONArray deviceStatus) {
    }
}
