/*
 * Reports the current Wi-Fi network's SSID and frequency by calling getCurrentSsid and
 * getCurrentFrequency of the aircleaner WifiUtils with the given context.
 */
package com.quarinor.envmonitor.util;

import android.content.Context;

/**
 * The connected Wi-Fi network's name and frequency (delegates to the aircleaner WifiUtils).
 */
public class WifiUtils {

    public static String getSsid(Context context) {
        return com.quarinor.aircleaner.models.equipment.wifi.WifiUtils.getCurrentSsid(context);
    }

    public static int getFrequency(Context context) {
        return com.quarinor.aircleaner.models.equipment.wifi.WifiUtils.getCurrentFrequency(context);
    }
}
