package com.quarinor.envmonitor.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quarinor.envmonitor.R;

/**
 * A tip with one button; the button is reported to the TipListener.
 */
public class TipDialog {

    private final Context context;
    private CharSequence message;
    private TipListener listener;

    public TipDialog(Context context) {
        this.context = context;
    }

    public void setMessage(int messageId) {
        this.message = context.getString(messageId);
    }

    public void setTipListener(TipListener listener) {
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .show();
    }

    public interface TipListener {
        void onConfirm();
    }
}
