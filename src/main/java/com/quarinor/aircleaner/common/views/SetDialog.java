/*
 * Shows a message dialog with one button; clicking it dismisses the dialog and notifies a
 * SetDialogListener. Views are inflated in the constructor, so setContentRes works before show().
 * show() and hide() skip all work when the context is an Activity that is finishing or, from API
 * 17, destroyed, and otherwise act only when the showing state would change. Outside taps do not
 * close it.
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
 * A dialog showing a message with a single set button.
 */

public class SetDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private TextView contentView;
    private Button setButton;

    private SetDialogListener listener;

    public SetDialog(Context context) {
        super(context, R.style.ZLDialog);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    public SetDialog setContentRes(int content) {
        // No id check is done here. The value must be a valid string resource, and the content
        // view is then forced visible.
        contentView.setText(content);
        if (contentView.getVisibility() != View.VISIBLE) {
            contentView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    void initViews() {
        setContentView(R.layout.layout_set_dialog);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        setButton = (Button) findViewById(R.id.bt_set);
        setButton.setOnClickListener(this);
    }

    public void setListener(SetDialogListener setDialogListener) {
        listener = setDialogListener;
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
            // Activity.isDestroyed exists only from API 17, so older devices rely on the
            // isFinishing check alone.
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
        // The dialog is dismissed before notifying, so the listener sees it closed and may show it
        // again.
        dismiss();
        switch (v.getId()) {
            case R.id.bt_set:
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
            if (Build.VERSION.SDK_INT >= 17) {
                // Same API 17 guard as in hide(), since isDestroyed is unavailable below it.
                if (((Activity) getContext()).isDestroyed()) {
                    return;
                }
            }
        }
        if (!isShowing()) {
            super.show();
        }
    }

    public interface SetDialogListener {
        void onConfirm();
    }
}
