/*
 * Moves the layout sideways by a fraction of its own width and ties its opacity to that fraction,
 * reporting each change to an optional listener. The width comes from onSizeChanged, so
 * setFractionX only positions the view correctly after the first layout pass. Before that pass it
 * places the view at x 0.
 */
package com.quarinor.aircleaner.models.equipment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 这个View实现了setFractionX方法，通过传入[-1.0,1.0]的参数，而不是像setX传入(-width,width)的数值来实现X轴的移动，并调节自己的透明度：
 * 当传入1或-1时，X轴移动到width或-width，alpha为0；其他情况下X轴移动到width * fractionX的位置，alpha为1.0.
 */
public class FractionTranslateRelativeLayout extends RelativeLayout {
    private FractionListener translateListener;
    private float fractionX;
    /**
     * Last width reported by onSizeChanged; zero until the view has been laid out.
     */
    private int width;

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

    public void setFractionX(float fractionX) {
        this.fractionX = fractionX;
        // For example, width 400 and fraction -0.25 give x -100. With no size yet, the view stays
        // at 0.
        float x = width > 0 ? width * fractionX : 0.0f;
        setX(x);

        // Only an exact ±1 fades the view out, because that is the fully off-screen position.
        if (fractionX == 1.0f || fractionX == -1.0f) {
            setAlpha(0);
        } else if (fractionX < 1 || fractionX > -1) {
            // Skips the setAlpha call when the view is already opaque.
            if (getAlpha() != 1) {
                setAlpha(1);
            }
        }

        // Runs after position and alpha are applied, so the listener sees the final state.
        if (translateListener != null) {
            translateListener.onFractionChanged(this, fractionX);
        }
    }

    public void setOnLayoutTranslateListener(FractionListener listener) {
        this.translateListener = listener;
    }

    public interface FractionListener {
        void onFractionChanged(FractionTranslateRelativeLayout view, float fraction);
    }
}
