/*
 * Holds a title, a message and a callback until show, which builds and shows a new AlertDialog
 * with one R.string.sure button that calls onConfirm. No dialog is kept, so every show opens
 * another one and none can be dismissed from code. Cancelable is left at the builder default, so
 * back closes the dialog without calling onConfirm.
 */
package com.quarinor.envmonitor.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quarinor.envmonitor.R;

/**
 * Dialog that shows a title and a text, closed with one button reported to the callback.
 */
public class MessageDialog {

    private final Context context;
    private CharSequence title;
    private CharSequence message;
    private MessageDialogCallback callback;

    public MessageDialog(Context context) {
        this.context = context;
    }

    public void setTitle(int titleId) {
        // The id is turned into text at once, so it must be valid when set.
        this.title = context.getString(titleId);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCallback(MessageDialogCallback callback) {
        this.callback = callback;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The callback is read at click time, so it may be set after show; with
                        // none, the button only closes the dialog.
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .show();
    }

    public interface MessageDialogCallback {
        void onConfirm();
    }
}
