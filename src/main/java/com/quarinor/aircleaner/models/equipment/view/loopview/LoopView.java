/*
 * The selection is kept as an index into items and a scroll as a pixel offset that the gesture
 * detector grows while the finger moves. Drawing splits that offset into whole rows plus a
 * remainder; on release the offset is rounded to whole rows, folded into the index and reset to
 * zero, and only then is the listener told. Indices wrap modulo the item count in both directions,
 * which is what makes the wheel loop.
 */
package com.quarinor.aircleaner.models.equipment.view.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel that loops over its items: the centre row is the selection, the rows above and below
 * fade out. Dragging scrolls it; on release it snaps to the nearest row and tells the listener.
 */
public class LoopView extends View {
    /**
     * Chosen by distance from the centre line: centerPaint for the selected row, outerPaint for
     * rows within one and a half rows, outer2Paint beyond that, dividerPaint for the two lines
     * around the centre row.
     */
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outer2Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private List<String> items = new ArrayList<>();
    private String tipsText;
    /**
     * Rows the view height is split into; it also sets the desired height in onMeasure and how
     * many rows onDraw paints.
     */
    private int visibleCount = 7;
    /**
     * Index into items; setCurrentPosition keeps it within 0 to size−1, and setItems resets it to
     * 0.
     */
    private int selectedItem;
    /** Drag offset in pixels since the last snap; positive moves the items down. */
    private float offset;
    private LoopViewListener listener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outerPaint.setColor(0xFF8A888C);
        outer2Paint.setColor(0xFFBCBABF);
        centerPaint.setColor(0xFF4EC6B6);
        dividerPaint.setColor(0xFFD5D5D5);
        // Centred alignment lets onDraw pass the view's horizontal middle as x.
        for (Paint paint : new Paint[]{outerPaint, outer2Paint, centerPaint}) {
            paint.setTextAlign(Paint.Align.CENTER);
        }
        setTextSize(20);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown keeps the detector receiving the gesture, so onScroll
                // fires.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous y minus the current y, so subtracting it makes a
                // downward drag increase offset.
                offset -= distanceY;
                invalidate();
                return true;
            }
        });
    }

    public void setOuterTextColor(int color) {
        outerPaint.setColor(color);
        invalidate();
    }

    public void setOuter2TextColor(int color) {
        outer2Paint.setColor(color);
        invalidate();
    }

    public void setCenterTextColor(int color) {
        centerPaint.setColor(color);
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        // The centre row gets the full size, near rows 0.8 and far rows 0.65 of it; at 20sp with a
        // scale factor of 2 that is 40, 32 and 26px.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics());
        outerPaint.setTextSize(px * 0.8f);
        outer2Paint.setTextSize(px * 0.65f);
        centerPaint.setTextSize(px);
        invalidate();
    }

    /** A unit shown beside the centre row, e.g. "时". */
    public void setmTipsText(String text) {
        tipsText = text;
        invalidate();
    }

    public void setItemsVisibleCount(int count) {
        visibleCount = count;
        invalidate();
    }

    public void setItems(List<String> items) {
        // The list is kept by reference, not copied, so later changes to it appear on the next
        // draw.
        this.items = items;
        selectedItem = 0;
        invalidate();
    }

    public void setInitPosition(int position) {
        setCurrentPosition(position);
    }

    /** Selects the item without telling the listener. */
    public void setCurrentPosition(int position) {
        if (!items.isEmpty()) {
            // Adding size before the second modulo makes negative positions wrap too: with 24
            // items, −1 becomes 23 and 25 becomes 1. An empty list leaves the selection unchanged.
            selectedItem = ((position % items.size()) + items.size()) % items.size();
        }
        offset = 0;
        invalidate();
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public void setListener(LoopViewListener listener) {
        this.listener = listener;
    }

    private float rowHeight() {
        // Before layout the height is 0, so the row height falls back to 1.6 times the centre text
        // size, the same per-row height onMeasure asks for.
        return getHeight() > 0 ? (float) getHeight() / visibleCount : centerPaint.getTextSize() * 1.6f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Rounds to the nearest whole row and subtracts it, so a downward drag selects an
            // earlier item; e.g. row 40px, offset 70: 1.75 rounds to 2, so index 5 becomes 3. The
            // listener is called on every release or cancel, even when the index did not change.
            int rows = Math.round(offset / rowHeight());
            setCurrentPosition(selectedItem - rows);
            if (listener != null) {
                listener.onItemSelected(this, selectedItem);
            }
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 1.6 text heights per visible row, e.g. 40px text and 7 rows gives 448px;
        // resolveSize lets the parent's limit win.
        int height = (int) (centerPaint.getTextSize() * 1.6f * visibleCount);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        canvas.drawLine(0, centerY - row / 2, getWidth(), centerY - row / 2, dividerPaint);
        canvas.drawLine(0, centerY + row / 2, getWidth(), centerY + row / 2, dividerPaint);
        // shift is the offset in whole rows, truncated toward zero, and rest the leftover pixels;
        // e.g. offset 50, row 40: shift 1, rest 10, so the item before the selection is drawn 10px
        // below the centre.
        int shift = (int) (offset / row);
        float rest = offset - shift * row;
        // One row more than half the visible count on each side, so rows sliding in at the edges
        // are already drawn during a drag.
        int half = visibleCount / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = selectedItem - shift + i;
            index = ((index % items.size()) + items.size()) % items.size();
            float y = centerY + i * row + rest;
            float distance = Math.abs(y - centerY);
            // The paint follows the row's drawn position, so a row changes style as it passes half
            // a row and one and a half rows from the centre.
            Paint paint = distance < row / 2 ? centerPaint : distance < row * 1.5f ? outerPaint : outer2Paint;
            // Subtracting half of descent plus ascent moves the baseline so the text is centred
            // vertically on y.
            canvas.drawText(items.get(index), x, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
        // The tips text is drawn beside the centre row in outerPaint and does not move with the
        // scroll.
        if (tipsText != null) {
            canvas.drawText(tipsText, x + centerPaint.getTextSize() * 1.5f,
                    centerY - (centerPaint.descent() + centerPaint.ascent()) / 2, outerPaint);
        }
    }
}
