/*
 * Wraps a support AlertDialog.Builder. The title and buttons go to the builder at once. The
 * message and footnote are held back and merged only in create, since the builder takes a single
 * message. Setters return this so calls can be chained, and create comes last.
 */
package com.quarinor.envmonitor.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

/**
 * Alert dialog with a title, a message, an optional footnote under the message and two buttons.
 */
public class AlertDialogBuilder {
    private final Context context;
    private final AlertDialog.Builder builder;
    private CharSequence message;
    private CharSequence footnote;

    public AlertDialogBuilder(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public AlertDialogBuilder setTitle(int titleId) {
        builder.setTitle(titleId);
        return this;
    }

    public AlertDialogBuilder setTitle(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    public AlertDialogBuilder setMessage(int messageId) {
        // The id is turned into text at once, so the held message is always text.
        return setMessage(context.getString(messageId));
    }

    public AlertDialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public AlertDialogBuilder setFootnote(CharSequence footnote) {
        this.footnote = footnote;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(textId, listener);
        return this;
    }

    public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(textId, listener);
        return this;
    }

    public Dialog create() {
        // Without a footnote the message is used as it is, even null. With a footnote but no
        // message, only the footnote shows. With both, the footnote follows a blank line:
        // "Delete?" and "Cannot be undone" give "Delete?\n\nCannot be undone".
        if (TextUtils.isEmpty(footnote)) {
            builder.setMessage(message);
        } else if (TextUtils.isEmpty(message)) {
            builder.setMessage(footnote);
        } else {
            // Concatenation turns both parts into plain strings, so any styling spans are dropped.
            builder.setMessage(message + "\n\n" + footnote);
        }
        return builder.create();
    }
}
