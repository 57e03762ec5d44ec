/*
 * Slides the layout horizontally by a fraction of its own width. The width is captured in
 * onSizeChanged and read by setFractionX, which sets the X position, hides the view at either end,
 * and then notifies an optional listener.
 */
package com.quarinor.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FractionTranslateRelativeLayout extends RelativeLayout {

    private float fractionX;
    /**
     * Last width in pixels; it stays 0 until the first size change, so earlier fractions place the
     * view at X 0.
     */
    private int width;
    private OnLayoutTranslateListener translateListener;

    public FractionTranslateRelativeLayout(Context context) {
        super(context);
    }

    public FractionTranslateRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FractionTranslateRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getFractionX() {
        return fractionX;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 对X方向进行百分比平移
     *
     * @param fraction 移动的百分比 [-1, 1]
     */
    public void setFractionX(float fraction) {
        fractionX = fraction;
        float dx = 0;
        if (width > 0) {
            // For example, width 400 and fraction -0.25 give an X of -100.
            dx = width * fraction;
        }
        setX(dx);
        // At exactly ±1 the view is hidden; any other value restores full opacity, skipping the
        // call when alpha is already 1.
        if (fraction == 1 || fraction == -1) {
            setAlpha(0);
        } else if ((fraction < 1 || fraction > -1) && getAlpha() != 1) {
            setAlpha(1);
        }

        if (translateListener != null) {
            translateListener.onLayoutTranslate(this, fraction);
        }
    }

    public void setOnLayoutTranslateListener(OnLayoutTranslateListener listener) {
        translateListener = listener;
    }

    public interface OnLayoutTranslateListener {
        void onLayoutTranslate(FractionTranslateRelativeLayout v, float fraction);
    }
}
