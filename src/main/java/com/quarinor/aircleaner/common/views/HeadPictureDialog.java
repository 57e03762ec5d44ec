/*
 * Abstract dialog offering a take-photo action and a cancel button; subclasses supply onTakePhoto.
 * Views are built in onCreate, which the platform runs on the first show(), so the view fields
 * stay null until then. After inflation the window is stretched to full width, placed at the
 * bottom of the screen, and made to cancel on an outside tap.
 */
package com.quarinor.aircleaner.common.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.quarinor.aircleaner.R;

/**
 * dialog used to take a photo for head picture
 */

public abstract class HeadPictureDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private FrameLayout takePhotoLayout;
    private Button cancelButton;

    public HeadPictureDialog(Activity activity) {
        super(activity, R.style.MyDialogTheme);
        this.activity = activity;
    }

    /**
     * y is set to the full display height in pixels, e.g. 1920 on a 1080x1920 screen, so the
     * window sits as low as the window manager allows. Width fills the screen and height wraps the
     * layout, and onWindowAttributesChanged applies the new attributes.
     */
    private void setWindowAtBottom() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = screenHeight;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(wl);
    }

    public abstract void onTakePhoto();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.flt_take_photo_upload:
                // There is no break here. After onTakePhoto runs, control falls through to
                // cancel(), so choosing the photo action also closes the dialog.
                onTakePhoto();
            case R.id.btn_cancel:
                cancel();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_setting_get_head_picture);
        takePhotoLayout = (FrameLayout) findViewById(R.id.flt_take_photo_upload);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        takePhotoLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        setWindowAtBottom();
        // Unlike the other dialogs here, a tap outside closes this one.
        setCanceledOnTouchOutside(true);
    }
}
