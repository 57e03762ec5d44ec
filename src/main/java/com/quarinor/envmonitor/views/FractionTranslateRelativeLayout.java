/*
 * RelativeLayout version of the fraction-positioned container. The width saved in onSizeChanged
 * converts a fraction into an x offset, opacity drops to zero only at exactly plus or minus one,
 * and the listener hears each new fraction.
 */
package com.quarinor.envmonitor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FractionTranslateRelativeLayout extends RelativeLayout {

    private int width;
    private float fraction;
    private OnLayoutTranslateListener layoutTranslateListener;



    public FractionTranslateRelativeLayout(Context context) {
        super(context);
    }

    public FractionTranslateRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FractionTranslateRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Saved before the superclass call so the next setFractionX uses the new width; it is 0
        // until laid out.
        this.width = w;
        super.onSizeChanged(w, h, oldw, oldh);

    }

    public float getFractionX() {
        return fraction;
    }

    /**
     * For a width of 720, a fraction of -0.25 gives x = -180 at full opacity, and 1 gives x = 720
     * with alpha 0. The listener runs after position and alpha are set.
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
        public void onTranslate(FractionTranslateRelativeLayout view, float fraction);
    }
}
