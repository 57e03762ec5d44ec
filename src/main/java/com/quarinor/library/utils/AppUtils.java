/*
 * Reads app facts from the package manager and ConfigUtils; missing values come back as an empty
 * string or 0.
 */
package com.quarinor.library.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * App facts: distribution channel (meta-data UMENG_CHANNEL), version code, account server.
 */
public class AppUtils {

    public static String getChannel(Context context) {
        // Returns an empty string when the meta-data key is absent.
        return ConfigUtils.getMetaData(context, "UMENG_CHANNEL");
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns 0 when the package info can't be read.
            return 0;
        }
    }

    public static String getServerUrl(Context context) {
        return ConfigUtils.getBaseUrl(context);
    }
}
