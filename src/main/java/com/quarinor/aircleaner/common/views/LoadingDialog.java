/*
 * Modal progress dialog showing a LoadingView and an optional message. show() and hide() keep the
 * LoadingView visible only while the dialog is up. Outside taps are ignored, but cancelling the
 * dialog, e.g. with the back key, finishes the hosting Activity when the context is one.
 */
package com.quarinor.aircleaner.common.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.quarinor.account.widget.LoadingView;

import com.quarinor.aircleaner.R;

/**
 * class used for "Loading."
 */

public class LoadingDialog extends Dialog {

    LoadingView loadingView;
    TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.dialog_style);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    /**
     * The id must be a valid string resource. The first call reveals the message view, which
     * otherwise keeps its layout visibility.
     */
    public LoadingDialog setMessage(int id) {
        messageView.setText(id);
        if (messageView.getVisibility() != View.VISIBLE) {
            messageView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    void initViews() {
        setContentView(R.layout.layout_loading_dialog);
        messageView = (TextView) findViewById(R.id.tv_loading_dialog);
        loadingView = (LoadingView) findViewById(R.id.iv_loading);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // This runs only on cancel (back key or cancel()), not on hide() or dismiss(), so
                // ending a load normally leaves the Activity open.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    @Override
    public void hide() {
        if (isShowing()) {
            super.dismiss();
        }
        // This runs even when the dialog was not showing, so the loading view is gone after every
        // hide().
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        if (!isShowing()) {
            super.show();
        }
        loadingView.setVisibility(View.VISIBLE);
    }
}
