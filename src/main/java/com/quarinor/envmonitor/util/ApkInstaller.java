package com.quarinor.envmonitor.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.quarinor.update.presenter.AppUpdatePresenter;

import java.io.File;

/**
 * Hands a downloaded APK to the system package installer; from Android 7 on through the update
 * module's FileProvider, as a plain file address may not leave the app there.
 */
public class ApkInstaller {

    public static void install(Context context, File apk) {
        if (context == null || apk == null || !apk.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(apk);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + AppUpdatePresenter.FILE_PROVIDER_SUFFIX, apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
