/*
 * Makes the standard ViewPager page vertically. It swaps touch coordinates before the base class
 * sees them, and transforms each page so that the pager's horizontal paging appears as vertical
 * movement.
 */
package com.quarinor.aircleaner.common.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The transformer is installed in the constructor, so every instance pages vertically,
        // including ones inflated from XML through the two-argument constructor.
        setPageTransformer(false, new DefaultTransformer());
    }

    /**
     * Swaps the X and Y coordinates of your touch event.
     */
    private MotionEvent swapAxes(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();

        // Each axis is scaled into the other's range. For example, with width 400 and height 800,
        // a touch at (100, 400) becomes (200, 200), and applying the swap again gives back (100,
        // 400).
        float newX = (event.getY() / height) * width;
        float newY = (event.getX() / width) * height;

        event.setLocation(newX, newY);

        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = super.onInterceptTouchEvent(swapAxes(event));
        swapAxes(event); // return touch coordinates to original reference frame for any child views
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapAxes(ev));
    }

    public class DefaultTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            // Cancels the pager's horizontal offset and moves the page by the same fraction of its
            // height. At position 1 the page shifts left by its width and down by its height, so
            // the next page sits directly below.
            view.setTranslationX(view.getWidth() * -position);
            view.setTranslationY(position * view.getHeight());
        }
    }
}
