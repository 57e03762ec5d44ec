package com.quarinor.aircleaner.models.weather.widget.SwipeRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-down-to-refresh and push-up-to-load-more around one scrolling child (the first child in
 * XML). The header view sits above the child and is pulled into sight when the child is at its top;
 * the footer sits below and is pushed up when the child is at its end (only with a load-more
 * listener). Releasing past the header's (footer's) height starts refreshing (loading more), which
 * keeps the header (footer) shown until setRefreshing(false) (setLoadMore(false)).
 */
public class SuperSwipeRefreshLayout extends ViewGroup {

    /** Drag distance is halved, so the finger moves twice as far as the header. */
    private static final float DRAG_RATE = 0.5f;

    private View target;
    private View headerView;
    private View footerView;
    private OnPullRefreshListener pullRefreshListener;
    private OnPushLoadMoreListener pushLoadMoreListener;
    private boolean refreshing;
    private boolean loadMore;
    /** Distance the header is pulled down (>= 0). */
    private int pullDistance;
    /** Distance the footer is pushed up (>= 0). */
    private int pushDistance;
    private final int touchSlop;
    private float downY;
    /** 1 while pulling the header, -1 while pushing the footer, 0 otherwise. */
    private int dragging;
    private boolean pullPastHeader;
    private boolean pushPastFooter;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View view) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = view;
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setFooterView(View view) {
        if (footerView != null) {
            removeView(footerView);
        }
        footerView = view;
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        pullRefreshListener = listener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        pushLoadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows (true) or hides (false) the header in its refreshing place; no listener call. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        pullDistance = refreshing ? headerHeight() : 0;
        requestLayout();
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    /** Shows (true) or hides (false) the footer in its loading place; no listener call. */
    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
        pushDistance = loadMore ? footerHeight() : 0;
        requestLayout();
    }

    private int headerHeight() {
        return headerView == null ? 0 : headerView.getMeasuredHeight();
    }

    private int footerHeight() {
        return footerView == null ? 0 : footerView.getMeasuredHeight();
    }

    private View target() {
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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        if (target() != null) {
            target.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
        }
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (headerView != null) {
            headerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), unspecified);
        }
        if (footerView != null) {
            footerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), unspecified);
        }
        if (refreshing) {
            pullDistance = headerHeight();
        }
        if (loadMore) {
            pushDistance = footerHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int offset = pullDistance - pushDistance;
        if (target() != null) {
            target.layout(getPaddingLeft(), getPaddingTop() + offset,
                    getPaddingLeft() + target.getMeasuredWidth(), getPaddingTop() + offset + target.getMeasuredHeight());
        }
        if (headerView != null) {
            headerView.layout(0, pullDistance - headerHeight(), width, pullDistance);
        }
        if (footerView != null) {
            footerView.layout(0, height - pushDistance, width, height - pushDistance + footerHeight());
        }
    }

    private boolean canPull() {
        return isEnabled() && !refreshing && !loadMore && pullRefreshListener != null
                && (target() == null || !target.canScrollVertically(-1));
    }

    private boolean canPush() {
        return isEnabled() && !refreshing && !loadMore && pushLoadMoreListener != null
                && (target() == null || !target.canScrollVertically(1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && canPull()) {
                    dragging = 1;
                } else if (dy < -touchSlop && canPush()) {
                    dragging = -1;
                }
                break;
            default:
                break;
        }
        return dragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return canPull() || canPush();
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dragging == 0) {
                    dragging = dy > touchSlop && canPull() ? 1 : dy < -touchSlop && canPush() ? -1 : 0;
                }
                if (dragging == 1) {
                    pullDistance = (int) Math.max(0, dy * DRAG_RATE);
                    pullRefreshListener.onPullDistance(pullDistance);
                    boolean past = pullDistance >= headerHeight();
                    if (past != pullPastHeader) {
                        pullPastHeader = past;
                        pullRefreshListener.onRefreshStateChanged(past);
                    }
                    requestLayout();
                } else if (dragging == -1) {
                    pushDistance = (int) Math.max(0, -dy * DRAG_RATE);
                    pushLoadMoreListener.onFooterMoved(pushDistance);
                    boolean past = pushDistance >= footerHeight();
                    if (past != pushPastFooter) {
                        pushPastFooter = past;
                        pushLoadMoreListener.onLoadMoreStateChanged(past);
                    }
                    requestLayout();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int was = dragging;
                dragging = 0;
                pullPastHeader = false;
                pushPastFooter = false;
                boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (was == 1) {
                    if (release && pullDistance >= headerHeight()) {
                        setRefreshing(true);
                        pullRefreshListener.onRefresh();
                    } else {
                        setRefreshing(false);
                    }
                } else if (was == -1) {
                    if (release && pushDistance >= footerHeight()) {
                        setLoadMore(true);
                        pushLoadMoreListener.onPushLoadMore();
                    } else {
                        setLoadMore(false);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** Pull-down callbacks. */
    public interface OnPullRefreshListener {
        /** Released past the header's height: refreshing has started. */
        void onRefresh();

        /** The header is pulled this far (px). */
        void onPullDistance(int distance);

        /** True once the pull passes the header's height (release refreshes), false when back under. */
        void onRefreshStateChanged(boolean enable);
    }

    /** Push-up callbacks. */
    public interface OnPushLoadMoreListener {
        /** Released past the footer's height: loading more has started. */
        void onPushLoadMore();

        /** The footer is pushed up this far (px). */
        void onFooterMoved(int distance);

        /** True once the push passes the footer's height (release loads more), false when back under. */
        void onLoadMoreStateChanged(boolean enable);
    }
}
