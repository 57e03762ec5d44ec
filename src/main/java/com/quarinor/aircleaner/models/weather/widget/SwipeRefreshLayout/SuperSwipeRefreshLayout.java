/*
 * offset drives everything: the touch handlers, setRefreshing and setLoadMore change it only
 * through moveTo, and onLayout turns it into positions, with the content at paddingTop+offset, the
 * header ending at offset and the footer starting at height+offset. A pull needs content that
 * cannot scroll up, a push content that cannot scroll down; onInterceptTouchEvent claims the
 * gesture once the finger passes the touch slop, and onTouchEvent tracks it until release either
 * starts a refresh or load more or springs back. Header and footer heights come from measurement,
 * so they count as 0 until the first measure pass.
 */
package com.quarinor.aircleaner.models.weather.widget.SwipeRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-down-to-refresh and push-up-to-load-more container around one content child. The header
 * sits above the content and the footer below it; dragging the content past its scroll edge moves
 * it by half the finger distance. Releasing with the header (or footer) fully shown starts a
 * refresh (or load more) and reports it to the listener; setRefreshing(false) / setLoadMore(false)
 * close it again.
 */
public class SuperSwipeRefreshLayout extends ViewGroup {
    /**
     * Content moves half as far as the finger: a 200px drag gives an offset of 100.
     */
    private static final float DRAG_RATE = .5f;

    /**
     * First child that is neither header nor footer, found once and then cached, so later child
     * changes do not change it.
     */
    private View target;
    private View headerView;
    private View footerView;
    private OnPullRefreshListener pullListener;
    private OnPushLoadMoreListener pushListener;
    private boolean refreshing;
    private boolean loadMore;
    /**
     * Positive shows the header above the content, negative shows the footer below it, 0 is at
     * rest.
     */
    private int offset;
    private final int touchSlop;
    /**
     * Y of the last ACTION_DOWN; drag distances are measured from it, so the slop travel counts
     * toward the distance.
     */
    private float downY;
    private boolean dragging;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The header becomes an ordinary child; getTarget skips it by identity.
     */
    public void setHeaderView(View view) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = view;
        if (view != null) {
            addView(view);
        }
    }

    public void setFooterView(View view) {
        if (footerView != null) {
            removeView(footerView);
        }
        footerView = view;
        if (view != null) {
            addView(view);
        }
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        pullListener = listener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        pushListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Called from code this does not notify the listener; only a user's pull does. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // Uses the header's measured height, so calling this before the first measure pass leaves
        // the content at 0; false also clears the flag that blocks new pulls and pushes.
        moveTo(refreshing ? height(headerView) : 0);
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
        moveTo(loadMore ? -height(footerView) : 0);
    }

    private View getTarget() {
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != headerView && child != footerView) {
                    target = child;
                    break;
                }
            }
        }
        return target;
    }

    private static int height(View view) {
        // A missing header or footer counts as 0 high, so without a header every pull already
        // reports enabled and every released pull starts a refresh.
        return view == null ? 0 : view.getMeasuredHeight();
    }

    private void moveTo(int newOffset) {
        offset = newOffset;
        // Positions are applied in onLayout rather than by translation, so every drag step costs a
        // layout pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever their mode, so wrap_content yields the full size offered.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        View content = getTarget();
        if (content != null) {
            // The content fills the inside of the padding exactly; header and footer get the full
            // width, ignoring padding, and their natural height.
            content.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        int wrap = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int fullWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        if (headerView != null) {
            headerView.measure(fullWidth, wrap);
        }
        if (footerView != null) {
            footerView.measure(fullWidth, wrap);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        View content = getTarget();
        if (content != null) {
            // E.g. height 800, header 120, offset 60: content top at paddingTop+60, header from
            // −60 to 60 so half shown, footer from 860, off screen.
            int top = getPaddingTop() + offset;
            content.layout(getPaddingLeft(), top, getPaddingLeft() + content.getMeasuredWidth(),
                    top + content.getMeasuredHeight());
        }
        if (headerView != null) {
            headerView.layout(0, offset - headerView.getMeasuredHeight(), width, offset);
        }
        if (footerView != null) {
            footerView.layout(0, height + offset, width, height + offset + footerView.getMeasuredHeight());
        }
    }

    private boolean canPull() {
        // Target at its top (cannot scroll up), a listener set and neither refresh nor load more
        // running; no header is required.
        return isEnabled() && pullListener != null && !refreshing && !loadMore
                && getTarget() != null && !target.canScrollVertically(-1);
    }

    private boolean canPush() {
        // Unlike a pull, a push also needs a footer view.
        return isEnabled() && pushListener != null && footerView != null && !refreshing && !loadMore
                && getTarget() != null && !target.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // The gesture is claimed once it passes the slop in a direction currently allowed;
                // returning true then routes the rest here and the child receives ACTION_CANCEL.
                if ((dy > touchSlop && canPull()) || (dy < -touchSlop && canPush())) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Reached only when no child took the down; claiming it only when a pull or push
                // could start lets the layout receive the rest of the gesture.
                return canPull() || canPush();
            case MotionEvent.ACTION_MOVE: {
                // The cast truncates toward zero, so a 3px move yields 1.
                int distance = (int) ((ev.getY() - downY) * DRAG_RATE);
                if (distance > 0 && canPull()) {
                    moveTo(distance);
                    pullListener.onPullDistance(distance);
                    // Called on every move so the header can show whether letting go would
                    // refresh.
                    pullListener.onPullEnable(distance >= height(headerView));
                } else if (distance < 0 && canPush()) {
                    moveTo(distance);
                    pushListener.onPushDistance(-distance);
                    pushListener.onPushEnable(-distance >= height(footerView));
                } else if (offset != 0) {
                    // Moving back past the start point, or losing the right to pull or push,
                    // springs the content back to 0.
                    moveTo(0);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Only ACTION_UP can start a refresh; a cancel always springs back. E.g. header
                // 120, finger 260px: offset 130 ≥ 120, so the content settles at 120 and onRefresh
                // is called after setRefreshing.
                if (offset > 0 && offset >= height(headerView) && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    setRefreshing(true);
                    pullListener.onRefresh();
                } else if (offset < 0 && -offset >= height(footerView) && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    setLoadMore(true);
                    pushListener.onLoadMore();
                } else {
                    moveTo(0);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnPullRefreshListener {
        void onRefresh();

        /**
         * The distance is the layout offset in pixels, already halved by DRAG_RATE.
         */
        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }

    public interface OnPushLoadMoreListener {
        void onLoadMore();

        /**
         * The push distance is passed as a positive number.
         */
        void onPushDistance(int distance);

        void onPushEnable(boolean enable);
    }
}
