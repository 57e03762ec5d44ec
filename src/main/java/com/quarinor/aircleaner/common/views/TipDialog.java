/*
 * Shows a tip with an optional title, content text and a single button that dismisses the dialog
 * and notifies a TipDialogListener. It is made non-cancelable, so neither outside taps nor the
 * back key close it; only the button, hide() or dismiss() can. Setters return this for chaining
 * and may run before show() because the constructor builds the views. show() and hide() skip work
 * for an Activity context that is finishing or, from API 17, destroyed.
 */
package com.quarinor.aircleaner.common.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quarinor.aircleaner.R;

/**
 * A dialog to show some tips
 */

public class TipDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private TextView contentView;
    private Button sureButton;

    private TipDialogListener listener;

    public TipDialog(Context context) {
        super(context, R.style.dialog_style);
        setCanceledOnTouchOutside(false);
        // With cancelable false the back key does nothing, so the button is the user's only way to
        // close the tip.
        setCancelable(false);
        initViews();
    }

    public TipDialog setSureText(int resid) {
        // resid must be a valid string resource; there is no positive-id check here.
        sureButton.setText(resid);
        return this;
    }

    public TipDialog setContent(CharSequence content) {
        // Null or empty text is set as given, and the view is still made visible.
        contentView.setText(content);
        if (contentView.getVisibility() != View.VISIBLE) {
            contentView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    void initViews() {
        setContentView(R.layout.quarinor_layout_tip_dialog);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        sureButton = (Button) findViewById(R.id.bt_sure);
        sureButton.setOnClickListener(this);
    }

    public void setListener(TipDialogListener l) {
        listener = l;
    }

    public TipDialog hideTitle() {
        // The title is hidden for good, since no method here makes it visible again.
        titleView.setVisibility(View.GONE);
        return this;
    }

    public TipDialog setTitleRes(int titleResid) {
        // Only the text changes, so calling hideTitle earlier still keeps the title hidden.
        titleView.setText(titleResid);
        return this;
    }

    public TipDialog setContentRes(int contentResid) {
        contentView.setText(contentResid);
        if (contentView.getVisibility() != View.VISIBLE) {
            contentView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    @Override
    public void hide() {
        if (getContext() == null) {
            return;
        }
        if (getContext() instanceof Activity) {
            if (((Activity) getContext()).isFinishing()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= 17) {
                if (((Activity) getContext()).isDestroyed()) {
                    return;
                }
            }
        }
        if (isShowing()) {
            super.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback, so the listener may reopen it.
        dismiss();
        switch (v.getId()) {
            case R.id.bt_sure:
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        if (getContext() == null) {
            return;
        }
        if (getContext() instanceof Activity) {
            if (((Activity) getContext()).isFinishing()) {
                return;
            }
            // isDestroyed exists only from API 17, so older devices check isFinishing alone.
            if (Build.VERSION.SDK_INT >= 17) {
                if (((Activity) getContext()).isDestroyed()) {
                    return;
                }
            }
        }

        if (!isShowing()) {
            super.show();
        }
    }

    public interface TipDialogListener {
        void onConfirm();
    }
}
