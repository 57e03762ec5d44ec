package com.quarinor.envmonitor.views.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Endless wheel picker: the items scroll vertically in a loop, the middle row is the selected one
 * (drawn in the centre colour, with the tip text after it), rows further out fade to the outer and
 * outer2 colours. Dragging moves the wheel; on release it settles on the nearest item and tells the
 * listener.
 */
public class LoopView extends View {

    private List<String> items = new ArrayList<>();
    private int selected;
    private int visibleCount = 7;
    private float textSize;
    private int outerColor = 0xFFAFAFAF;
    private int outer2Color = 0xFFCFCFCF;
    private int centerColor = 0xFF313131;
    private int dividerColor = 0xFFD5D5D5;
    private String tipsText;
    private OnItemSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float offset;
    private float lastY;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setItems(List<String> items) {
        this.items = items == null ? new ArrayList<String>() : items;
        invalidate();
    }

    public void setInitPosition(int position) {
        setCurrentPosition(position);
    }

    public void setCurrentPosition(int position) {
        if (position >= 0 && position < items.size()) {
            selected = position;
            offset = 0;
            invalidate();
        }
    }

    public int getSelectedItem() {
        return selected;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setTextSize(float sizeSp) {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp, getResources().getDisplayMetrics());
        invalidate();
    }

    public void setOuterTextColor(int color) {
        outerColor = color;
    }

    public void setOuter2TextColor(int color) {
        outer2Color = color;
    }

    public void setCenterTextColor(int color) {
        centerColor = color;
    }

    public void setDividerColor(int color) {
        dividerColor = color;
    }

    public void setmTipsText(String tipsText) {
        this.tipsText = tipsText;
    }

    public void setItemsVisibleCount(int count) {
        visibleCount = count % 2 == 0 ? count + 1 : count;
        requestLayout();
    }

    private float rowHeight() {
        return textSize * 1.8f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = resolveSize((int) (rowHeight() * visibleCount), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        paint.setColor(dividerColor);
        canvas.drawLine(0, centerY - row / 2, getWidth(), centerY - row / 2, paint);
        canvas.drawLine(0, centerY + row / 2, getWidth(), centerY + row / 2, paint);
        int half = visibleCount / 2 + 1;
        paint.setTextSize(textSize);
        for (int i = -half; i <= half; i++) {
            int index = ((selected + i) % items.size() + items.size()) % items.size();
            float y = centerY + i * row + offset;
            int distance = Math.abs(Math.round((y - centerY) / row));
            paint.setColor(distance == 0 ? centerColor : distance == 1 ? outerColor : outer2Color);
            String text = items.get(index);
            if (distance == 0 && tipsText != null) {
                text = text + tipsText;
            }
            canvas.drawText(text, centerX, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        float row = rowHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                while (offset > row / 2) {
                    offset -= row;
                    selected = (selected - 1 + items.size()) % items.size();
                }
                while (offset < -row / 2) {
                    offset += row;
                    selected = (selected + 1) % items.size();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                if (listener != null) {
                    listener.onItemSelected(selected);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
