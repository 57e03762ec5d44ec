/*
 * Opens the system package installer for an APK file, using an ACTION_VIEW intent with the package
 * archive MIME type.
 */
package com.quarinor.envmonitor.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Hands a downloaded APK to the system package installer.
 */
public class ApkInstaller {

    public static void install(Context context, File apk) {
        // A null context, a null file or a missing file is ignored without any message.
        if (context == null || apk == null || !apk.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // The new task flag allows a non-activity context, and the read grant applies to the
        // intent's data Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
