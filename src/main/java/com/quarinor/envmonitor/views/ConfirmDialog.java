package com.quarinor.envmonitor.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quarinor.envmonitor.R;

/**
 * Two-button question dialog: a title, a message, a confirm and a cancel button reported to a
 * DialogCallback. Settings stay on the object between show() calls.
 */
public class ConfirmDialog {

    private final Context context;
    private boolean cancelable = true;
    private CharSequence title;
    private CharSequence message;
    private int okTextId = R.string.sure;
    private int cancelTextId = R.string.cancel;
    private DialogCallback callback;
    private AlertDialog dialog;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setTitle(int titleId) {
        this.title = context.getString(titleId);
    }

    public void setMessage(int messageId) {
        this.message = context.getString(messageId);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setButtonTexts(int okTextId, int cancelTextId) {
        this.okTextId = okTextId;
        this.cancelTextId = cancelTextId;
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        if (isShowing()) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(okTextId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .setNegativeButton(cancelTextId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .create();
        dialog.show();
    }

    public interface DialogCallback {
        void onConfirm();

        void onCancel();
    }
}
