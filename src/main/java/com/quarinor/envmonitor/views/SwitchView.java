package com.quarinor.envmonitor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch. Status 10 is on, 11 is off. A tap flips it and tells both listeners;
 * setSwitchStatus changes it without telling them.
 */
public class SwitchView extends View implements View.OnClickListener {

    public static final int STATUS_ON = 10;
    public static final int STATUS_OFF = 11;

    private int status = STATUS_OFF;
    private OnSwitchClickListener clickListener;
    private OnSwitchStatusChangeListener statusListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public boolean isOn() {
        return status == STATUS_ON;
    }

    public void setSwitchStatus(int status) {
        this.status = status == STATUS_ON ? STATUS_ON : STATUS_OFF;
        invalidate();
    }

    public void setOnSwitchClickListener(OnSwitchClickListener listener) {
        clickListener = listener;
    }

    public void setOnSwitchStatusChangeListener(OnSwitchStatusChangeListener listener) {
        statusListener = listener;
    }

    @Override
    public void onClick(View v) {
        setSwitchStatus(isOn() ? STATUS_OFF : STATUS_ON);
        if (clickListener != null) {
            clickListener.onSwitchClick(this, isOn());
        }
        if (statusListener != null) {
            statusListener.onSwitchStatusChanged(this, status);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec),
                resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        rect.set(0, 0, w, h);
        paint.setColor(isOn() ? 0xFFFF8000 : 0xFFCCCCCC);
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(0xFFFFFFFF);
        float r = h / 2 - 2;
        canvas.drawCircle(isOn() ? w - h / 2 : h / 2, h / 2, r, paint);
    }

    public interface OnSwitchClickListener {
        void onSwitchClick(SwitchView switchView, boolean checked);
    }

    public interface OnSwitchStatusChangeListener {
        void onSwitchStatusChanged(SwitchView switchView, int status);
    }
}
