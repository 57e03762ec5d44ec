/*
 * Shows a dialog with an editable text field and two buttons, and passes the field's text to an
 * EditDialogListener when either button is clicked. The constructor inflates and wires the views,
 * so setContent, setTitle and setButtonTexts can be called before show(). show() and hide() return
 * early when the context is an Activity that is finishing or, from API 17, destroyed, so no window
 * work is done for an activity that is going away. Otherwise they act only when the showing state
 * would change.
 */
package com.quarinor.aircleaner.common.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quarinor.aircleaner.R;

public class EditDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private EditText contentEdit;
    private Button sureButton;
    private Button cancelButton;

    private EditDialogListener listener;

    public EditDialog(Context context) {
        super(context, R.style.dialog_style);
        initViews();
    }

    public EditDialog setContent(CharSequence content) {
        // Any value, including null or empty, replaces the current text. It returns this for
        // chaining.
        contentEdit.setText(content);
        return this;
    }

    public void initViews() {
        setContentView(R.layout.layout_edit_dialog);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentEdit = (EditText) findViewById(R.id.et_content);
        contentEdit.setFocusable(true);
        sureButton = (Button) findViewById(R.id.bt_sure);
        cancelButton = (Button) findViewById(R.id.bt_cancel);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setButtonTexts(int sureTextResId, int cancelTextResId) {
        // No id check is done here. Both arguments must be valid string resources, otherwise
        // setText throws Resources.NotFoundException.
        sureButton.setText(sureTextResId);
        cancelButton.setText(cancelTextResId);
    }

    public void setListener(EditDialogListener listener) {
        this.listener = listener;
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
        // The dialog is dismissed first and the text is read afterwards. The EditText keeps its
        // content after dismissal, so the listener still receives what was typed.
        dismiss();
        switch (v.getId()) {
            case R.id.bt_sure:
                if (listener != null) {
                    listener.onConfirm(contentEdit.getText().toString());
                }
                break;
            case R.id.bt_cancel:
                if (listener != null) {
                    listener.onCancel(contentEdit.getText().toString());
                }
                break;
        }
    }

    /**
     * Set resource id of the dialog title
     */
    @Override
    public void setTitle(int titleResid) {
        titleView.setText(titleResid);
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
                if (((Activity) getContext()).isDestroyed()) {
                    return;
                }
            }
        }

        if (!isShowing()) {
            super.show();
        }
    }

    /**
     * Both callbacks receive the field's text at click time, possibly an empty string.
     */
    public interface EditDialogListener {
        void onConfirm(String str);

        void onCancel(String str);
    }
}
