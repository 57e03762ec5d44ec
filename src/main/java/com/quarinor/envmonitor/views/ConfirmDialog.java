/*
 * Extends the aircleaner two-button dialog and adds only renamed entry points. Both setMessage
 * overloads set the content through setContentRes or setContent, and setCallback registers through
 * setConfirmListener. The nested DialogCallback adds no methods to ConfirmDialogListener.
 */
package com.quarinor.envmonitor.views;

import android.content.Context;

/**
 * The app's two-button question dialog (com.quarinor.aircleaner.common.views.ConfirmDialog) under
 * the member names the environment monitor screens use: setMessage for the content and
 * setCallback for the button listener.
 */
public class ConfirmDialog extends com.quarinor.aircleaner.common.views.ConfirmDialog {

    public ConfirmDialog(Context context) {
        super(context);
    }

    public void setMessage(int messageId) {
        setContentRes(messageId);
    }

    public void setMessage(String message) {
        setContent(message);
    }

    public void setCallback(DialogCallback callback) {
        setConfirmListener(callback);
    }

    public interface DialogCallback extends ConfirmDialogListener {
    }
}
