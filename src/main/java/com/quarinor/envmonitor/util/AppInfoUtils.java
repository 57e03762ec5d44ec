/*
 * Both values are read from the running app's own package.
 */
package com.quarinor.envmonitor.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app id (package name) and version code the update check sends.
 */
public class AppInfoUtils {

    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup returns 0 instead of throwing, so callers receive 0 as the version
            // code.
            return 0;
        }
    }
}
