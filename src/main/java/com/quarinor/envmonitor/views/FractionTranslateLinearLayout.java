/*
 * LinearLayout that is positioned by a fraction of its own width and reports each change to a
 * listener. onSizeChanged captures the width that turns the fraction into an x coordinate. The
 * view is transparent exactly at plus or minus one.
 */
package com.quarinor.envmonitor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FractionTranslateLinearLayout extends LinearLayout {

    private int width;
    private float fraction;
    private OnLayoutTranslateListener layoutTranslateListener;



    public FractionTranslateLinearLayout(Context context) {
        super(context);
    }

    public FractionTranslateLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FractionTranslateLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Cached so setFractionX can convert fractions; it stays 0 until the first layout.
        this.width = w;
        super.onSizeChanged(w, h, oldw, oldh);

    }

    public float getFractionX() {
        return fraction;
    }

    /**
     * With a width of 1080, a fraction of 0.5 places the view at x = 540, and -1 moves it one full
     * width left and makes it transparent. Any other value restores full opacity. Before layout, x
     * is forced to 0.
     */
    public void setFractionX(float fraction) {
        this.fraction = fraction;
        setX(width > 0 ? width * fraction : 0);
        if (fraction == 1 || fraction == -1) {
            setAlpha(0);
        } else if (fraction < 1 || fraction > -1) {
            if (getAlpha() != 1) {
                setAlpha(1);
            }
        }
        if (layoutTranslateListener != null) {
            layoutTranslateListener.onTranslate(this, fraction);
        }
    }

    public void setOnLayoutTranslateListener(OnLayoutTranslateListener listener) {
        layoutTranslateListener = listener;
    }

    public interface OnLayoutTranslateListener {
        public void onTranslate(FractionTranslateLinearLayout view, float fraction);
    }
}
