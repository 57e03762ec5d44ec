/*
 * Draws one dot per page on the view's vertical centre, with the row centred horizontally. The
 * current dot is filled and the others are stroked with the same paint. The count comes from
 * setCircleCount; the index comes from setCurrentIndex or onPageSelected, and scroll offsets are
 * ignored. A tap reports the dot whose centre is horizontally nearest to where the finger lifted.
 */
package com.quarinor.envmonitor.widget.navigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of dots, one per page, centred in the indicator: the current page's dot is filled, the
 * others are rings. Tapping a dot reports its index.
 */
public class CircleNavigator extends View implements Navigator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private int circleCount;
    private int currentIndex;
    private OnCircleClickListener circleClickListener;

    public CircleNavigator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2 the radius is 6 px and the gap between dots is 16 px.
        radius = 3 * density;
        spacing = 8 * density;
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(density);
    }

    public void setCircleCount(int count) {
        // No redraw and no index clamp happen here; call notifyDataSetChanged after changing the
        // count.
        circleCount = count;
    }

    public void setCircleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
        invalidate();
    }

    public void setCircleClickListener(OnCircleClickListener listener) {
        circleClickListener = listener;
    }

    public void notifyDataSetChanged() {
        if (currentIndex >= circleCount) {
            // Clamps to the last dot, or to 0 when there are no dots.
            currentIndex = Math.max(0, circleCount - 1);
        }
        invalidate();
    }

    /** x of the centre of dot i. */
    private float circleX(int i) {
        // With 3 dots, radius 6, spacing 16 and width 200, the row is 36 + 32 = 68. The first
        // centre is (200 - 68) / 2 + 6 = 72, then 100 and 128, so the middle dot sits at the
        // view's centre.
        float rowWidth = circleCount * 2 * radius + (circleCount - 1) * spacing;
        return (getWidth() - rowWidth) / 2 + radius + i * (2 * radius + spacing);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        for (int i = 0; i < circleCount; i++) {
            // An index outside 0..count-1 leaves every dot as a ring.
            paint.setStyle(i == currentIndex ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(circleX(i), y, radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener or with no dots, touches get View's default handling.
        if (circleClickListener == null || circleCount == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int nearest = 0;
            for (int i = 1; i < circleCount; i++) {
                // Strict less-than keeps the lower index on a tie, so a lift exactly between dots
                // 0 and 1 reports 0.
                if (Math.abs(circleX(i) - event.getX()) < Math.abs(circleX(nearest) - event.getX())) {
                    nearest = i;
                }
            }
            circleClickListener.onClick(nearest);
        }
        // Returning true, including for ACTION_DOWN, keeps the gesture, so ACTION_UP reaches this
        // view; only ACTION_UP reports a click.
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // setCurrentIndex also redraws.
        setCurrentIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachToIndicator() {
        invalidate();
    }

    @Override
    public void onDetachFromIndicator() {
    }

    public interface OnCircleClickListener {
        void onClick(int index);
    }
}
