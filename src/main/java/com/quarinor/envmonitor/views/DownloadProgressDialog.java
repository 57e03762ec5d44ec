/*
 * Sets up a non-cancellable horizontal progress dialog with the downloading message.
 */
package com.quarinor.envmonitor.views;

import android.app.ProgressDialog;
import android.content.Context;

import com.quarinor.envmonitor.R;

/**
 * Shows the download of the new app version in percent (0..100).
 */
public class DownloadProgressDialog extends ProgressDialog {

    public DownloadProgressDialog(Context context) {
        super(context);
        setProgressStyle(STYLE_HORIZONTAL);
        // With a maximum of 100, setProgress(45) fills 45% of the bar.
        setMax(100);
        setMessage(context.getString(R.string.update_downloading));
        setCancelable(false);
    }
}
