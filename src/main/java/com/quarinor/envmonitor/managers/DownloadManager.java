/*
 * Adapts AppVersionManager's apk download callbacks to this module's DownloadListener. download
 * hands the URL to the AppVersionManager for the application context and relays progress, success
 * and failure one to one. The instance is created lazily under the class lock, so all callers
 * share it.
 */
package com.quarinor.envmonitor.managers;

import com.quarinor.envmonitor.HomeApplication;
import com.quarinor.update.api.AppVersionManager;

/**
 * Downloads a file (the new version's apk) through AppVersionManager.downloadApk.
 */
public class DownloadManager {
    private static DownloadManager instance;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void download(String url, final DownloadListener listener) {
        // Each call wraps its own listener in a new adapter, and no listener is stored, so a
        // listener is reached only through the download it was passed to.
        AppVersionManager.getInstance(HomeApplication.getInstance()).downloadApk(url,
                new AppVersionManager.DownloadListener() {
                    @Override
                    public void onProgress(long downloaded, long total) {
                        listener.onDownloadProgress(downloaded, total);
                    }

                    @Override
                    public void onSuccess(String file) {
                        // The saved file's path is passed on unchanged as the listener's filePath.
                        listener.onDownloadSuccess(file);
                    }

                    @Override
                    public void onFailure() {
                        listener.onDownloadFail();
                    }
                });
    }

    public interface DownloadListener {
        /** Called on the download thread. */
        void onDownloadProgress(long downloaded, long total);

        void onDownloadSuccess(String filePath);

        void onDownloadFail();
    }
}
