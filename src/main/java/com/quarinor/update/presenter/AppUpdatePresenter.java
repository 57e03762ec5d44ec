/*
 * One no-progress timer on the main-looper handler is armed when the download starts, armed again
 * on every progress call, and removed on success or failure. The timeout dialog therefore means
 * TIMEOUT_MS passed without any callback. Showing the dialog does not stop the download, and a
 * later progress call arms the timer again. On success the view gets 100 and the file goes to the
 * package installer.
 */
package com.quarinor.update.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.quarinor.update.R;
import com.quarinor.update.api.AppVersionManager;
import com.quarinor.update.models.AppVersion;
import com.quarinor.update.presenter.view.AppUpdateView;

import java.io.File;

/**
 * Downloads the new version's apk (AppVersionManager.downloadApk) with progress in percent, then
 * hands it to the package installer. No progress for TIMEOUT_MS shows the timeout dialog.
 */
public class AppUpdatePresenter {
    static final long TIMEOUT_MS = 30000;
    /** FileProvider of the downloaded apk (manifest, res/xml/quarinor_update_file_paths.xml). */
    public static final String FILE_PROVIDER_SUFFIX = ".update.fileprovider";

    private final AppUpdateView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared Runnable, so a single removeCallbacks clears every pending post of it.
     */
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            view.showTimeoutDialog();
        }
    };

    public AppUpdatePresenter(AppUpdateView view) {
        this.view = view;
    }

    public void startUpdate(Context context, AppVersion appVersion) {
        final Context app = context.getApplicationContext();
        // A missing version or an empty download address fails at once, before the timer is armed.
        if (appVersion == null || TextUtils.isEmpty(appVersion.getVerDown())) {
            view.onUpdateError(app.getString(R.string.update_connect_fail));
            return;
        }
        handler.postDelayed(timeout, TIMEOUT_MS);
        AppVersionManager.getInstance(app).downloadApk(appVersion.getVerDown(),
                new AppVersionManager.DownloadListener() {
                    @Override
                    public void onProgress(long downloaded, long total) {
                        // called on the download thread
                        final int percent = total > 0 ? (int) (downloaded * 100 / total) : -1;
                        // Example: 512 of 2048 bytes gives 25; an unknown total (0 or less) gives
                        // -1, which still restarts the timer but leaves the shown progress
                        // unchanged.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Removed and then posted again, so the timer restarts from this
                                // progress instead of piling up posts.
                                handler.removeCallbacks(timeout);
                                handler.postDelayed(timeout, TIMEOUT_MS);
                                if (percent >= 0) {
                                    view.updateProgress(percent);
                                }
                            }
                        });
                    }

                    @Override
                    public void onSuccess(String file) {
                        handler.removeCallbacks(timeout);
                        view.updateProgress(100);
                        // The installer is started from the application context.
                        install(app, new File(file));
                    }

                    @Override
                    public void onFailure() {
                        handler.removeCallbacks(timeout);
                        view.onUpdateError(app.getString(R.string.update_net_error));
                    }
                });
    }

    private static void install(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        // From Android N on, a file: URI handed to another app is refused, so the apk goes out as
        // a content URI from the FileProvider whose authority is the package name plus
        // FILE_PROVIDER_SUFFIX.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER_SUFFIX, apk);
            // Lets the installer read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Needed because the start comes from an application context, not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
