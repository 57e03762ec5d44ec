package com.quarinor.envmonitor.views;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Spinner dialog with a message, shown while a request runs.
 */
public class LoadingDialog2 extends ProgressDialog {

    public LoadingDialog2(Context context) {
        super(context);
        setIndeterminate(true);
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(int messageId) {
        setMessage(getContext().getString(messageId));
    }
}
