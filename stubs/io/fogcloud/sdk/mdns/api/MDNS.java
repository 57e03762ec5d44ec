// Stand-in for the fogcloud mDNS SDK (the SDK can't be had). The real one browses the LAN for a
// service; this one asks the device cloud named by the quarinor.server setting which devices have
// joined the network and wait to be bound (GET /fogcloud/mdns), once a second until stopped, and
// reports them as [{MAC, Name, MD}].
package io.fogcloud.sdk.mdns.api;

import android.content.Context;

import io.fogcloud.sdk.mdns.helper.SearchDeviceCallBack;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class MDNS {
    private volatile Thread searcher;

    /**
     * The context is neither kept nor used, because devices are found over HTTP rather than on the
     * local network.
     */
    public MDNS(Context context) {
    }

    public void startSearchDevices(final String serviceName, final SearchDeviceCallBack callBack) {
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(0, "search started");
                while (searcher == Thread.currentThread()) {
                    try {
                        JSONArray devices = query(serviceName);
                        if (devices != null && searcher == Thread.currentThread()) {
                            callBack.onDevicesFind(0, devices);
                        }
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                        callBack.onFailure(1, String.valueOf(e));
                        return;
                    }
                }
            }
        }, "mdns");
        thread.setDaemon(true);
        searcher = thread;
        thread.start();
    }

    public void stopSearchDevices(SearchDeviceCallBack callBack) {
        Thread thread = searcher;
        searcher = null;
        if (thread != null) {
            thread.interrupt();
        }
        callBack.onSuccess(0, "search stopped");
    }

    /** The devices the network answers with, or null without a server setting. */
    private static JSONArray query(String serviceName) throws Exception {
        String server = System.getProperty("quarinor.server");
        if (server == null) {
            return null;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server + "/fogcloud/mdns?service="
                + URLEncoder.encode(serviceName, "UTF-8")).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new JSONArray(out.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
