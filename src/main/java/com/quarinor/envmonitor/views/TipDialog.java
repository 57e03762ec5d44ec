/*
 * Extends the aircleaner tip dialog with two renamed calls: setMessage sets the content through
 * setContentRes, and setTipListener registers through setListener. TipListener adds nothing to
 * TipDialogListener.
 */
package com.quarinor.envmonitor.views;

import android.content.Context;

/**
 * The app's one-button tip dialog (com.quarinor.aircleaner.common.views.TipDialog) under the member
 * names the environment monitor screens use.
 */
public class TipDialog extends com.quarinor.aircleaner.common.views.TipDialog {

    public TipDialog(Context context) {
        super(context);
    }

    public void setMessage(int messageId) {
        setContentRes(messageId);
    }

    public void setTipListener(TipListener listener) {
        setListener(listener);
    }

    public interface TipListener extends TipDialogListener {
    }
}
