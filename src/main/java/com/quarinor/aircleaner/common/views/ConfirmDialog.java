/*
 * Builds a modal confirmation dialog with a title, optional content and hint text, and two
 * buttons. The constructor inflates the layout and caches every view, so the setters can be
 * chained on a new instance before show(). Clicking either button first dismisses the dialog, then
 * reports the choice to the registered ConfirmDialogListener, if one is set. show() and hide() act
 * only when the showing state would change, and hide() dismisses the dialog rather than just
 * hiding its window.
 */
package com.quarinor.aircleaner.common.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quarinor.aircleaner.R;

/**
 * A dialog to confirm whether to do something
 */

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private TextView contentView;
    private TextView contentHintView;
    private Button sureButton;
    private Button cancelButton;
    private ConfirmDialogListener listener;

    public ConfirmDialog(Context context) {
        super(context, R.style.dialog_style);
        // Outside taps never close it. Cancelable is left at its default, so the back key still
        // can, and that path calls neither listener method.
        setCanceledOnTouchOutside(false);
        // Views are bound here, in the constructor, so the setters below never meet null view
        // fields.
        initViews();
    }

    /**
     *
     * @param contextId content string resource id
     * @return dialog builder itself
     */
    public ConfirmDialog setContentRes(int contextId) {
        // Valid resource ids are positive, so zero or a negative value means no content and hides
        // the view instead.
        if (contextId > 0) {
            contentView.setText(contextId);
            if (contentView.getVisibility() != View.VISIBLE) {
                contentView.setVisibility(View.VISIBLE);
            }
        } else {
            contentView.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     *
     * @param content content CharSequence
     * @return dialog buider itself
     */
    public ConfirmDialog setContent(CharSequence content) {
        // Unlike setContentRes, null or empty text leaves the current text and visibility
        // unchanged rather than hiding the view.
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
            if (contentView.getVisibility() != View.VISIBLE) {
                contentView.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    void initViews() {
        setContentView(R.layout.layout_confirm_dialog);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        contentHintView = (TextView) findViewById(R.id.tv_content_hint);
        sureButton = (Button) findViewById(R.id.bt_sure);
        cancelButton = (Button) findViewById(R.id.bt_cancel);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * set text of buttons on the dialog
     */
    public void setButtonTexts(int sureTextResId, int cancelTextResId) {
        // A non-positive id keeps that button's layout text, so one button can be relabelled on
        // its own, e.g. setButtonTexts(id, 0).
        if (sureTextResId > 0) {
            sureButton.setText(sureTextResId);
        }
        if (cancelTextResId > 0) {
            cancelButton.setText(cancelTextResId);
        }
    }

    public void setConfirmListener(ConfirmDialogListener l) {
        listener = l;
    }

    public ConfirmDialog setHintRes(int hintResId) {
        if (hintResId > 0) {
            contentHintView.setText(hintResId);
            if (contentHintView.getVisibility() != View.VISIBLE) {
                contentHintView.setVisibility(View.VISIBLE);
            }
        } else {
            contentHintView.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * dialog builder hide title.
     */
    public void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    @Override
    public void hide() {
        // Calls dismiss instead of the base hide. The isShowing check makes repeated calls do
        // nothing.
        if (isShowing()) {
            super.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback runs, so a listener may show this or another
        // dialog and it stays open.
        dismiss();
        switch (v.getId()) {
            case R.id.bt_sure:
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            case R.id.bt_cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
        }
    }

    /**
     * Set resource id of the dialog title
     */
    @Override
    public void setTitle(int titleResid) {
        // Same non-positive-id rule as the other setters. The title otherwise keeps its layout
        // text.
        if (titleResid > 0) {
            titleView.setText(titleResid);
        }
    }

    @Override
    public void show() {
        if (!isShowing()) {
            super.show();
        }
    }

    /**
     * Callbacks for the dialog buttons.
     */
    public interface ConfirmDialogListener {
        void onConfirm();

        void onCancel();
    }
}
