// Stand-in for the fogcloud EasyLink SDK's callback (the SDK can't be had).
package io.fogcloud.sdk.easylink.helper;

public interface EasyLinkCallBack {
    void onSuccess(int code, String message);

    void onFailure(int code, String message);
}
