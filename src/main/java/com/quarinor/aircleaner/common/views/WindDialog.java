/*
 * Shows a wind-level dialog built around a seek bar, with the starting level clamped to 0..100
 * when the dialog is constructed. Dragging the bar reports only the final position to the
 * registered WindListener, once the finger lifts. Tapping the close icon notifies the listener and
 * then dismisses the dialog. Each show() pushes the stored constructor level back onto the bar,
 * because user changes never update windLevel.
 */
package com.quarinor.aircleaner.common.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.quarinor.aircleaner.R;

/**
 * 风量调节弹窗
 */
public class WindDialog extends Dialog implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * onClose runs before the dialog is dismissed; onWindChanged receives the raw seek bar
     * progress.
     */
    public interface WindListener {
        void onClose();

        void onWindChanged(int wind);
    }

    private int windLevel = 50;
    private ImageView closeButton;
    private SeekBar windSeekBar;
    private WindListener listener;

    /**
     * The level is clamped before it is stored, e.g. 130 becomes 100, -5 becomes 0 and 40 stays
     * 40; views are inflated here so that show() can use windSeekBar.
     */
    public WindDialog(Context context, int windLevel) {
        super(context, R.style.dialog_style);
        int level = 0;
        if (windLevel < 0) {
            level = 0;
        } else if (windLevel > 100) {
            level = 100;
        } else {
            level = windLevel;
        }
        this.windLevel = level;
        setCanceledOnTouchOutside(true);
        initViews();
    }

    void initViews() {
        setContentView(R.layout.layout_wind_dialog);
        closeButton = (ImageView) findViewById(R.id.img_close);
        windSeekBar = (SeekBar) findViewById(R.id.seekbar_wind);
        closeButton.setOnClickListener(this);
        windSeekBar.setOnSeekBarChangeListener(this);
    }

    public void setWindListener(WindListener windListener) {
        this.listener = windListener;
    }

    /**
     * A hide request fully dismisses the dialog instead of just hiding it, and does nothing when
     * the dialog is not showing.
     */
    @Override
    public void hide() {
        if (isShowing()) {
            super.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                if (listener != null) {
                    listener.onClose();
                }
                WindDialog.this.dismiss();
                break;
        }
    }

    /**
     * Intermediate drag positions are ignored, so the listener is not flooded while the user
     * slides.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * One report per drag, e.g. sliding from 30 through 50 to 70 produces a single
     * onWindChanged(70).
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onWindChanged(seekBar.getProgress());
        }
    }

    @Override
    public void show() {
        if (!isShowing()) {
            // A level of 0 is never written, so the bar then keeps its layout default or its last
            // position.
            if (windLevel != 0) {
                windSeekBar.setProgress(windLevel);
            }
            super.show();
        }
    }

}
