/*
 * Keeps a title, a message, a button text and a listener in fields and builds the AlertDialog only
 * in show. Setters called after show therefore change nothing until the next show. Each show
 * dismisses a dialog still on screen and creates a new one, which can be left only through its
 * single button. isShowing reflects the most recently built dialog.
 */
package com.quarinor.envmonitor.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quarinor.envmonitor.R;

/**
 * One-button notice dialog: an optional title, a message and one option button that reports to a
 * ConfirmListener. setListener/setConfirmListener and setOptionText/setButtonText are the same
 * setting under the two names the screens use.
 */
public class ConfirmDialog2 {

    private final Context context;
    private CharSequence title;
    private CharSequence message;
    /**
     * Button text until setOptionText or setButtonText replaces it.
     */
    private int optionTextId = R.string.sure;
    private ConfirmListener listener;
    private AlertDialog dialog;

    public ConfirmDialog2(Context context) {
        this.context = context;
    }

    public void setTitleText(int titleId) {
        // The id is turned into text at once; without a call the title stays null.
        this.title = context.getString(titleId);
    }

    public void setMessage(int messageId) {
        this.message = context.getString(messageId);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOptionText(int textId) {
        this.optionTextId = textId;
    }

    public void setButtonText(int textId) {
        setOptionText(textId);
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void setConfirmListener(ConfirmListener listener) {
        setListener(listener);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        // Dismissing first keeps at most one of these dialogs on screen. Otherwise a second show
        // would stack a new dialog over one that the dialog field no longer refers to.
        if (isShowing()) {
            dialog.dismiss();
        }
        // setCancelable(false) stops back presses and outside taps from closing the dialog, so the
        // positive button is the only way out.
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(optionTextId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The listener is read at click time, so one set after show still gets the
                        // click; with none, the button only closes the dialog.
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .create();
        dialog.show();
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
