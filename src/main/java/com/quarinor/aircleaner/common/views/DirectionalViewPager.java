/*
 * Vertical mode needs both a page transformer and touch remapping: the transformer draws the pages
 * stacked vertically while ViewPager still lays them out side by side, and touch events get x and
 * y swapped, scaled to the view's size, so a vertical drag reads as a horizontal one to the
 * superclass. Horizontal mode passes everything to ViewPager unchanged.
 */
package com.quarinor.aircleaner.common.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager that pages horizontally (orientation 0) or vertically (orientation 1); vertical paging
 * swaps the touch axes and turns the horizontal page offset into a vertical one, as VerticalViewPager does.
 */
public class DirectionalViewPager extends ViewPager {

    public static final int HORIZONTAL = 0;

    public static final int VERTICAL = 1;

    /**
     * Only VERTICAL changes behaviour; any other value acts as horizontal.
     */
    private int orientation = HORIZONTAL;

    public DirectionalViewPager(Context context) {
        this(context, null);
    }

    public DirectionalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        if (orientation == VERTICAL) {
            // ViewPager places a page at position p that many widths to the side; translationX of
            // −p·width cancels that, and translationY of p·height puts it the same number of
            // heights below instead.
            setPageTransformer(false, new PageTransformer() {
                @Override
                public void transformPage(View view, float position) {
                    view.setTranslationX(view.getWidth() * -position);
                    view.setTranslationY(position * view.getHeight());
                }
            });
        } else {
            setPageTransformer(false, null);
        }
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Maps y across the height onto x across the width and the reverse, so applying it twice
     * restores the event; e.g. width 400, height 800: (100, 400) becomes (200, 200), then (100,
     * 400) again.
     */
    private MotionEvent swapAxes(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        event.setLocation((event.getY() / height) * width, (event.getX() / width) * height);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (orientation != VERTICAL) {
            return super.onInterceptTouchEvent(event);
        }
        boolean intercepted = super.onInterceptTouchEvent(swapAxes(event));
        // The second swap restores the original coordinates because the same event object goes on
        // to the children when the pager does not intercept it.
        swapAxes(event);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (orientation != VERTICAL) {
            return super.onTouchEvent(event);
        }
        return super.onTouchEvent(swapAxes(event));
    }
}
