// Stand-in for the fogcloud EasyLink SDK (the SDK can't be had). The real one broadcasts the
// Wi-Fi SSID and password to devices in setup mode; this one hands them to the device cloud named
// by the quarinor.server setting (POST /fogcloud/easylink), where devices waiting to be bound then
// join the network and answer mDNS. It also records what it sent.
package io.fogcloud.sdk.easylink.api;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import io.fogcloud.sdk.easylink.helper.EasyLinkCallBack;
import io.fogcloud.sdk.easylink.helper.EasyLinkParams;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class EasyLink {
    /** The SSID and password of the last send. */
    public static volatile String sentSsid;
    public static volatile String sentPassword;

    private final Context context;
    private volatile boolean running;

    public EasyLink(Context context) {
        this.context = context;
    }

    /** The SSID of the current Wi-Fi network (quotes removed), or "". */
    public String getSSID() {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        return ssid == null ? "" : ssid.replace("\"", "");
    }

    /**
     * runSecond and sleeptime are never read: each call makes one POST, where the SDK keeps
     * sending for runSecond ms.
     */
    public void startEasyLink(final EasyLinkParams params, final EasyLinkCallBack callBack) {
        running = true;
        sentSsid = params.ssid;
        sentPassword = params.password;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String server = System.getProperty("quarinor.server");
                if (server == null) {
                    callBack.onFailure(1, "no device answered");
                    return;
                }
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(server + "/fogcloud/easylink").openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    String body = "ssid=" + URLEncoder.encode(params.ssid == null ? "" : params.ssid, "UTF-8")
                            + "&password=" + URLEncoder.encode(params.password == null ? "" : params.password, "UTF-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes("UTF-8"));
                    }
                    int status = connection.getResponseCode();
                    connection.disconnect();
                    if (running) {
                        if (status == 200) {
                            callBack.onSuccess(0, "sent");
                        } else {
                            callBack.onFailure(status, "send failed");
                        }
                    }
                } catch (Exception e) {
                    callBack.onFailure(1, String.valueOf(e));
                }
            }
        }, "easylink").start();
    }

    public void stopEasyLink(EasyLinkCallBack callBack) {
        running = false;
        callBack.onSuccess(0, "stopped");
    }
}
