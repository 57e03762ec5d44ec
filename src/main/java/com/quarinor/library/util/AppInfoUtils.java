/*
 * Reads the APP_ID meta-data entry from the app's own manifest and returns it as text. Falls back
 * to the package name when the entry is missing or the package lookup fails.
 */
package com.quarinor.library.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The app id the push/cloud services know this app by: manifest meta-data APP_ID, else the
 * package name.
 */
public class AppInfoUtils {

    public static String getAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("APP_ID") != null) {
                // String.valueOf also covers meta-data stored as a number, so an integer value
                // comes back as its digits.
                return String.valueOf(info.metaData.get("APP_ID"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.d("AppInfoUtils", "no package info: " + e);
        }
        return context.getPackageName();
    }
}
