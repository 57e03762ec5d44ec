/*
 * Dialog that loads its fixed layout and looks up the title, message and button views in the
 * constructor, so the setters can be called right after construction. A click on the button goes
 * to the listener when one is set, and otherwise dismisses the dialog.
 */
package com.quarinor.update.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quarinor.update.R;

/**
 * One-button error dialog (title, message, button). Only its button closes it, through the
 * click listener.
 */
public class ErrorDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final Button button;
    private ClickListener listener;

    public ErrorDialog(Context context) {
        super(context, R.style.quarinor_update_dialog);
        setContentView(R.layout.quarinor_update_dialog_error);
        // The back key and touches outside don't close it.
        setCancelable(false);
        titleView = findViewById(R.id.tv_error_title);
        messageView = findViewById(R.id.tv_error_message);
        button = findViewById(R.id.bt_error_ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, the dialog does not dismiss itself; the listener has to.
                if (listener != null) {
                    listener.onClick();
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * resId is a string resource id, and the same holds for the other setters.
     */
    public void setTitleText(int resId) {
        titleView.setText(resId);
    }

    public void setMessageText(int resId) {
        messageView.setText(resId);
    }

    public void setButtonText(int resId) {
        button.setText(resId);
    }

    public void setClickListener(ClickListener listener) {
        this.listener = listener;
    }

    public interface ClickListener {
        void onClick();
    }
}
