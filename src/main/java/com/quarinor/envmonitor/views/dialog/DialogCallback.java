package com.quarinor.envmonitor.views.dialog;

import com.quarinor.envmonitor.views.ConfirmDialog;

/**
 * Confirm/cancel answer of a dialog; the same callback ConfirmDialog reports to.
 */
public interface DialogCallback extends ConfirmDialog.DialogCallback {
}
