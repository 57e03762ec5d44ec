/*
 * Front content panel that, once paired with a DragLayout, takes every touch away from its
 * children while the drawer is not closed, and closes the drawer when such a touch lifts.
 */
package com.quarinor.library.widget.dragview;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MainContentLayout extends RelativeLayout {
    private DragLayout dragLayout;

    public MainContentLayout(Context context) {
        super(context);
    }

    public MainContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragLayout(DragLayout dragLayout) {
        this.dragLayout = dragLayout;
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        // setDragLayout must be called before any touch arrives, since both handlers read its
        // status directly.
        if (dragLayout.getStatus() == DragLayout.Status.Close) {
            return super.onInterceptTouchEvent(event);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragLayout.getStatus() == DragLayout.Status.Close) {
            return super.onTouchEvent(event);
        }
        if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_UP) {
            dragLayout.close();
        }
        return true;
    }

}
