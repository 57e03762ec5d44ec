/*
 * Reads the SSID and frequency of the Wi-Fi network the device is connected to, using WifiManager.
 * The SSID is returned without its surrounding quotes. On older platforms the frequency is found
 * by matching the current connection against the scan results.
 */
package com.quarinor.aircleaner.models.equipment.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

public class WifiUtils {
    /**
     * get current SSID
     */
    public static String getCurrentSsid(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return getCurrentSsid(wifi);
    }

    /**
     * get current SSID
     */
    public static String getCurrentSsid(WifiManager wifiManager) {
        // If getConnectionInfo returns null, the result is an empty string.
        WifiInfo connection = wifiManager.getConnectionInfo();
        if (connection == null) {
            return "";
        }
        final String ssid = connection.getSSID();
        return stripQuotes(ssid);
    }

    /**
     * strip quotes form string
     */
    public static String stripQuotes(String str) {
        // Drops the first and last characters only when the first one is a double quote, so
        // "\"Home\"" becomes Home. Null, empty or unquoted strings are returned unchanged, and the
        // last character is removed without checking that it is a quote.
        if (!TextUtils.isEmpty(str) && str.charAt(0) == '"') {
            return str.substring(1, str.length() - 1);
        }
        return str;
    }

    /**
     * get current frequency
     */
    public static int getCurrentFrequency(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // API 21 and later read the frequency straight from WifiInfo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return wifiInfo.getFrequency();
        } else {
            List<ScanResult> scanResults = wifiManager.getScanResults();
            // Stays -1 when no scan result matches. When several match, the last one in the list
            // wins.
            int frequency = -1;
            //匹配到正确的频率，需要ssid，bssid都相等
            for (ScanResult scanResult : scanResults) {
                // The SSID from WifiInfo may carry surrounding quotes, so they are stripped before
                // the comparison, while scan results hold the bare name.
                if (scanResult.BSSID.equalsIgnoreCase(wifiInfo.getBSSID())
                        && scanResult.SSID.equalsIgnoreCase(stripQuotes(wifiInfo.getSSID()))) {
                    frequency = scanResult.frequency;
                }
            }
            return frequency;
        }
    }
}
