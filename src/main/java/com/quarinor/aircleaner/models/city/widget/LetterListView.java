/*
 * A vertical index bar that splits its height evenly among a fixed list of labels and reports the
 * label under the finger while it is touched. dispatchTouchEvent turns the touch's y coordinate
 * into a label index, notifies the registered listener only when that index changes, and records
 * it in selectedIndex. onDraw paints each label centred in its slot and shades the whole bar while
 * a touch is in progress. The touch handler and the drawing code share the touching flag and the
 * selectedIndex field.
 */
package com.quarinor.aircleaner.models.city.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LetterListView extends View {

    OnLetterChangedListener listener;
    /**
     * Holds -1 when no touch is active, so the first DOWN after a release always reports, even if
     * it lands on the same label as last time.
     */
    int selectedIndex = -1;
    Paint paint = new Paint();
    boolean touching = false;
    /**
     * The array order is the top-to-bottom drawing order, and the touch mapping uses the same
     * order. The first two entries are labels rather than letters, and listeners receive them
     * exactly as written here.
     */
    String[] letters = { "热门", "全部", "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};


    public LetterListView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    public LetterListView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public LetterListView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //如果touch的动作发生，更改背景颜色，根据选中的字母
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelectedIndex = selectedIndex;
        final OnLetterChangedListener listener = LetterListView.this.listener;
        // Gives each label an equal band of height. For example, with a height of 560 and 28
        // labels, y = 100 gives 100 / 560 * 28 = 5.0, which is index 5 ("D"). Points below the
        // bottom give an index of 28 or more, and the bounds checks below reject those.
        final int nowSelectedIndex = (int) (y / getHeight() * letters.length);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // A listener is required before the selection changes, so with no listener set,
                // selectedIndex stays -1 and nothing is highlighted.
                if (oldSelectedIndex != nowSelectedIndex && listener != null) {
                    if (nowSelectedIndex >= 0 && nowSelectedIndex < letters.length) {
                        listener.onLetterChanged(letters[nowSelectedIndex]);
                        selectedIndex = nowSelectedIndex;
                        invalidate();
                    }
                }
                break;
            // Clearing the flag removes the shaded background on the next draw.
            case MotionEvent.ACTION_UP:
                touching = false;
                selectedIndex = -1;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (oldSelectedIndex != nowSelectedIndex && listener != null) {
                    if (nowSelectedIndex >= 0 && nowSelectedIndex < letters.length) {
                        listener.onLetterChanged(letters[nowSelectedIndex]);
                        selectedIndex = nowSelectedIndex;
                        invalidate();
                    }
                }
                break;
            default:
                break;

        }
        // Returns true for every action so the view keeps receiving the MOVE and UP events that
        // follow a DOWN.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A translucent overlay marks the bar as active while the finger is down.
        if (touching) canvas.drawColor(Color.parseColor("#40000000"));
        int height = getHeight();
        int width = getWidth();
        // Integer division gives each slot a whole number of pixels. With a height of 570 and 28
        // labels, each slot is 20 px and the remaining 10 px at the bottom stay empty.
        int singleHeight = height / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(Color.parseColor("#555555"));
            paint.setTextSize(26);
            paint.setAntiAlias(true);
            // Half the measured text width is subtracted from the horizontal centre to centre each
            // label.
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // The baseline sits at the bottom edge of slot i. With 20 px slots, label 0 is drawn
            // at y = 20 and label 1 at y = 40.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // The paint is cleared after each label, which is why colour, size and anti-aliasing
            // are set again on every loop iteration.
            paint.reset();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }

    public void setOnTouchingLetterChangedListener(
            OnLetterChangedListener listener) {
        this.listener = listener;
    }
}
