/*
 * Runs the system media scanner over a set of files and disconnects when all of them are done.
 * scanFiles stores the paths and MIME types and starts the connection; the connected callback
 * requests one scan per path, and each completion callback counts toward pathCount.
 */
package com.quarinor.aircleaner.models.about;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanHelper implements MediaScannerConnection.MediaScannerConnectionClient {

    private MediaScannerConnection connection = null;
    private String[] mimeTypes;
    private String[] paths;
    private int scannedCount = 0;
    // number of files handed to the scanner; paths is cleared before the scans complete
    private int pathCount = 0;

    public MediaScanHelper(Context context) {
        connection = new MediaScannerConnection(context, this);
    }

    /**
     * mimeTypes needs an entry at every index of filePaths; nothing is scanned until the
     * connection callback runs.
     */
    public void scanFiles(String[] filePaths, String[] mimeTypes) {
        paths = filePaths;
        this.mimeTypes = mimeTypes;
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        pathCount = paths.length;
        for (int i = 0; i < paths.length; i++) {
            connection.scanFile(paths[i], mimeTypes[i]);
        }
        paths = null;
        mimeTypes = null;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        scannedCount++;
        // disconnect once every requested file has been scanned
        if (scannedCount == pathCount) {
            connection.disconnect();
            // Resetting the counter lets the same helper be connected and used again.
            scannedCount = 0;
        }
    }
}
