/*
 * Builds the account-cloud settings. The base address goes through UrlConfig.resolve, so a
 * configured server override applies to it. The credentials come from application meta-data via
 * getMetaData, which AppUtils also uses for other keys.
 */
package com.quarinor.library.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Account-cloud settings: base address and the client credentials, read from the manifest's
 * application meta-data (CLIENT_ID, CLIENT_SECRET).
 */
public class ConfigUtils {

    private static final String BASE_URL = "https://account.vendor.example/v1/";

    public static String getBaseUrl(Context context) {
        return UrlConfig.resolve(BASE_URL);
    }

    public static String getClientId(Context context) {
        return getMetaData(context, "CLIENT_ID");
    }

    public static String getClientSecret(Context context) {
        return getMetaData(context, "CLIENT_SECRET");
    }

    /**
     * Package-private so AppUtils can share it; it never returns null.
     */
    static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                // String.valueOf keeps numeric meta-data usable, e.g. an integer value 5 comes
                // back as "5".
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only logged; the caller still gets the empty string below.
            LogUtils.error("ConfigUtils", "no package info: " + e);
        }
        return "";
    }
}
