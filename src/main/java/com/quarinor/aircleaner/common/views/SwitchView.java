/*
 * status is the single source of truth: drawing, isOn and both listeners read it, and every change
 * goes through setSwitchStatus, which ignores repeats. A tap changes the status first and calls
 * the click listener after, so for one tap the status listener always fires before the click
 * listener.
 */
package com.quarinor.aircleaner.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch. Status {@link #STATUS_ON} (10) or {@link #STATUS_OFF} (11); a tap flips it and
 * tells the click listener (new checked state) and the status listener (new status).
 */
public class SwitchView extends View {

    public static final int STATUS_ON = 10;
    public static final int STATUS_OFF = 11;

    /**
     * Starts off. Any int is accepted, but only STATUS_ON counts as on, so any other value draws
     * and reports as off.
     */
    private int status = STATUS_OFF;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private OnSwitchClickListener clickListener;
    private OnSwitchStatusChangeListener statusChangeListener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // The view installs its own click listener, so a later setOnClickListener call on this
        // view would replace the toggle.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSwitchStatus(isOn() ? STATUS_OFF : STATUS_ON);
                if (clickListener != null) {
                    clickListener.onSwitchClick(SwitchView.this, isOn());
                }
            }
        });
    }

    public boolean isOn() {
        return status == STATUS_ON;
    }

    public int getSwitchStatus() {
        return status;
    }

    /**
     * Returns without redraw or callback when the status is unchanged, so setting the current
     * status from code never echoes to the status listener; a real change redraws and then
     * notifies.
     */
    public void setSwitchStatus(int newStatus) {
        if (status == newStatus) {
            return;
        }
        status = newStatus;
        invalidate();
        if (statusChangeListener != null) {
            statusChangeListener.onSwitchStatusChanged(this, status);
        }
    }

    public void setOnSwitchClickListener(OnSwitchClickListener listener) {
        clickListener = listener;
    }

    public void setOnSwitchStatusChangeListener(OnSwitchStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 2f;
        // The track is a pill: its corner radius is half the height, so both ends are semicircles.
        paint.setColor(isOn() ? Color.parseColor("#2E9E6B") : Color.parseColor("#CCCCCC"));
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        // The knob sits at the right end when on and the left end when off, its radius r−2 leaving
        // a 2px rim of track around it.
        float cx = isOn() ? w - r : r;
        canvas.drawCircle(cx, r, r - 2, paint);
    }

    public interface OnSwitchClickListener {
        void onSwitchClick(SwitchView switchView, boolean checked);
    }

    public interface OnSwitchStatusChangeListener {
        void onSwitchStatusChanged(SwitchView switchView, int status);
    }
}
