/*
 * Lays out two ViewGroup children as a sliding drawer: the first stays behind, and the second
 * slides right over it by up to 80% of the screen width. Touches go through a GestureDetector and
 * a ViewDragHelper. The drag callbacks keep dragOffset, the front view's left edge, within
 * 0..dragRange and send every change to dispatchOffset. dispatchOffset scales and shifts both
 * views, updates status and notifies the DragListener. Releasing a drag, open() and close() all
 * settle through smoothSlideViewTo, and computeScroll advances that animation frame by frame.
 */
package com.quarinor.library.widget.dragview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nineoldandroids.view.ViewHelper;
import com.quarinor.library.utils.LogUtils;
import com.quarinor.library.utils.ToastUtils;

public class DragLayout extends FrameLayout {

    private int width, height;
    /**
     * Current left edge of the front view in pixels, kept within 0..dragRange; 0 means closed and
     * dragRange means open.
     */
    private int dragOffset;
    /**
     * Maximum slide distance; it stays 0 until onSizeChanged sets it to 80% of the screen width.
     */
    private int dragRange;

    private boolean dragEnabled = true;
    private boolean settling = false;

    private ViewDragHelper dragHelper;
    private GestureDetectorCompat gestureDetector;
    private View frontView;
    private View backView;

    private DragListener dragListener;

    public enum Status {Open, Close, Draging}

    private Status status = Status.Close;


    public interface DragListener {

        void onOpened();

        void onClosed();

        void onSlide(float slideOffset);
    }

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        width = ToastUtils.getScreenWidth(context);
        height = ToastUtils.getScreenHeight(context);
        // The anonymous callback fields are initialized after super() and before this body runs,
        // so they are already non-null when handed to the helper and detector.
        dragHelper = ViewDragHelper.create(this, dragCallback);
        gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
    }


    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dX, float dY) {
            // onScroll's distance is the previous position minus the current one, so a negative dX
            // is a rightward move. A mostly horizontal rightward scroll is claimed only while
            // closed, and a leftward one only while open.
            if (Math.abs(dX) > Math.abs(dY) && dX < 0 && dragEnabled) {
                if (status == Status.Close) {
                    return true;
                }
            }
            if (Math.abs(dX) > Math.abs(dY) && dX > 0 && dragEnabled) {
                if (status == Status.Open) {
                    return true;
                }
            }
            return false;
        }
    };

    ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return (child == frontView || child == backView);
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Clamps on dragOffset plus dx rather than on left, so the bound also holds when the
            // back view is captured. For example, with dragRange 864 and dragOffset 860, a dx of
            // 10 returns 864.
            if (dragOffset + dx < 0) {
                return 0;
            } else if (dragOffset + dx > dragRange) {
                return dragRange;
            }
            return left;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (changedView == frontView) {
                // For the front view, its left edge is the offset itself. A moved back view adds
                // only its dx, and layoutChildren below puts it back at 0 and moves the front view
                // by the new offset.
                dragOffset = left;
            } else {
                dragOffset += dx;
            }
            if (dragOffset < 0) {
                dragOffset = 0;
            } else if (dragOffset > dragRange) {
                dragOffset = dragRange;
            }

            if (changedView == backView) {
                layoutChildren();
            }
            dispatchOffset(dragOffset);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A rightward fling always opens and any leftward fling closes. With no horizontal
            // velocity, the drawer opens only past half the range; for example, offset 500 against
            // range 864 (half 432) opens.
            if (xvel > 0 || xvel == 0 && dragOffset > dragRange * 0.5f) {
                open();
            } else {
                close();
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
        }

        @Override
        public void onEdgeTouched(int edgeFlags, int pointerId) {
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            dragHelper.captureChildView(frontView, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return dragRange;
        }
    };


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Uses the screen width read at construction, not w; a width of 1080 gives a dragRange of
        // 864.
        dragRange = (int) (width * 0.8f);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onFinishInflate() {
        // Children are fixed by index: child 0 becomes the back view and child 1, drawn on top,
        // becomes the front view.
        if (getChildCount() < 2) {
            throw new IllegalStateException("You need two childrens in your content");
        }
        if (!(getChildAt(0) instanceof ViewGroup)
                || !(getChildAt(1) instanceof ViewGroup)) {
            throw new IllegalArgumentException("Your childrens must be an instance of ViewGroup");
        }
        backView = getChildAt(0);
        frontView = getChildAt(1);
    }


    private Status updateStatus(int dragOffset) {
        // Only exactly 0 and exactly dragRange count as Close and Open; any pixel in between is
        // Draging.
        if (dragOffset == 0) {
            status = Status.Close;
        } else if (dragOffset == dragRange) {
            status = Status.Open;
        } else {
            status = Status.Draging;
        }
        return status;
    }

    private void layoutChildren() {
        frontView.layout(
                dragOffset,
                0,
                dragOffset + width,
                height
        );
        backView.layout(0, 0, width, height);
        LogUtils.verbose("layoutContent", "mMainLeft:" + dragOffset + ",mWidth:" + width);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (dragEnabled) {
                dragHelper.processTouchEvent(event);
                return false;
            }
        } catch (Exception e) {
            return true;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragEnabled) {
            boolean isDragView = gestureDetector.onTouchEvent(ev);
            // The non-short-circuit & lets the helper see every event, including ACTION_DOWN, even
            // when the detector declines. Interception needs both a claimed horizontal scroll and
            // the helper's drag detection.
            return isDragView & dragHelper.shouldInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public void computeScroll() {
        // Each frame advances the settle started by smoothSlideViewTo, and every step passes
        // through onViewPositionChanged and so through dispatchOffset.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void open() {
        if (!settling) {
            settling = true;
            // dragOffset is set to the target before the animation starts; onViewPositionChanged
            // then overwrites it with the front view's actual left edge on each frame.
            dragOffset = dragRange;
            if (dragHelper.smoothSlideViewTo(frontView, dragOffset, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            layoutChildren();
        }
        settling = false;
    }

    public void close() {
        // close() does nothing when the status is already Close, while open() has no such check.
        if (status != Status.Close) {
            if (!settling) {
                settling = true;
                dragOffset = 0;
                if (dragHelper.smoothSlideViewTo(frontView, dragOffset, 0)) {
                    ViewCompat.postInvalidateOnAnimation(this);
                }
            } else {
                layoutChildren();
            }
            settling = false;
        }
    }

    public boolean isOpen() {
        return status == Status.Open;
    }


    public void toggle() {
        if (settling) {
            return;
        }
        if (status == Status.Close) {
            open();
        } else {
            close();
        }
    }

    public void setDrag(boolean enabled) {
        this.dragEnabled = enabled;
        if (enabled) {
            dragHelper.abort();
        }
    }

    protected void dispatchOffset(int dragOffset) {
        // Float division maps the offset to 0..1, e.g. 432 / 864 = 0.5; while dragRange is still
        // 0, the result is NaN or infinity.
        float slideOffset = (float) dragOffset / dragRange;
        applyFraction(slideOffset);
        if (dragListener != null) {
            dragListener.onSlide(slideOffset);
        }
        // Transition events fire only when leaving Draging. A jump straight from Close to Open
        // still calls onSlide but neither onOpened nor onClosed.
        Status lastStatus = status;

        if (updateStatus(dragOffset) != lastStatus) {
            if (dragListener == null) {
                return;
            }
            if (lastStatus == Status.Draging) {
                if (status == Status.Close) {
                    dragListener.onClosed();
                } else if (status == Status.Open) {
                    dragListener.onOpened();
                }
            }

        }

    }

    private void applyFraction(float fraction) {
        // front_scale runs from 1.0 to 0.7 as fraction goes from 0 to 1. back_alpha runs from 0.3
        // to 1.0 and is applied as the back view's scale. back_X moves the back view from -width/2
        // to 0; for example, width 1080 at 0.5 gives -270.
        final float front_scale = 1 - 0.3f * fraction;
        final float back_alpha = 0.3f + 0.7f * fraction;
        final float back_X = -width / 2f + fraction * (width / 2f);
        // status here is still the value from before this offset's updateStatus call. The front
        // shift of -150 or 0 therefore follows the previous state and is left unchanged while
        // Draging.
        if (status == Status.Close) {
            ViewHelper.setTranslationX(frontView, -150f);
        } else if (status == Status.Open) {
            ViewHelper.setTranslationX(frontView, 0f);
        }
        ViewHelper.setScaleX(frontView, front_scale);
        ViewHelper.setScaleY(frontView, front_scale);
        ViewHelper.setScaleX(backView, back_alpha);
        ViewHelper.setScaleY(backView, back_alpha);
        ViewHelper.setTranslationX(backView, back_X);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        frontView.layout(
                dragOffset,
                0,
                dragOffset + width,
                height
        );
        backView.layout(0, 0, width, height);
    }

    public void setOnLayoutDragingListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Replaces status without moving any view; the next dispatchOffset recomputes it from the
     * offset.
     */
    public void setStatus(Status status) {
        this.status = status;
    }
}
