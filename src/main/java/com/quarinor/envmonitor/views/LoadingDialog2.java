/*
 * Adds nothing to the aircleaner LoadingDialog but this name; the constructor passes the context
 * straight up.
 */
package com.quarinor.envmonitor.views;

import android.content.Context;

import com.quarinor.aircleaner.common.views.LoadingDialog;

/**
 * The app's loading dialog (spinner and message), as the environment monitor screens name it.
 */
public class LoadingDialog2 extends LoadingDialog {

    public LoadingDialog2(Context context) {
        super(context);
    }
}
