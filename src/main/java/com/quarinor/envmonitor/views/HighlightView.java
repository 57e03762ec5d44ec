/*
 * Five-step brightness slider drawn into an offscreen bitmap the size of a background image. The
 * brightness value maps to one of five evenly spaced dot slots. Dragging moves the dot, and
 * lifting the finger snaps it to a slot and stores that slot's level. The geometry comes from the
 * bitmap sizes of the background, slide and dot images, so those images must be bitmap drawables.
 */
package com.quarinor.envmonitor.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.quarinor.envmonitor.R;

public class HighlightView extends RelativeLayout {
    private int backgroundWidth;
    private int backgroundHeight;
    private int dotWidth;


    private Drawable dot;


    private Paint paint;


    private Bitmap bitmap;


    private Canvas canvas;

    public HighlightView(Context context) {
        super(context);
        init();
    }

    private int offsetX;

    public HighlightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private int brightness;

    /**
     * Levels for the five slots, in order; brightness is stored as one of these values.
     */
    private int[] brightnessLevels = {0, 25, 50, 75, 100};

    private void init() {
        inflate(getContext(), R.layout.view_highlight, this);

        Drawable bgDrawable = getResources().getDrawable(R.mipmap.highlight_bg);
        Drawable slideDrawable = getResources().getDrawable(R.mipmap.slide);
        dot = getResources().getDrawable(R.mipmap.highlight_dot);
        backgroundWidth = ((BitmapDrawable) bgDrawable).getBitmap().getWidth();
        backgroundHeight = ((BitmapDrawable) bgDrawable).getBitmap().getHeight();
        dotWidth = ((BitmapDrawable) dot).getBitmap().getWidth();
        int slideWidth = ((BitmapDrawable) slideDrawable).getBitmap().getWidth();

        // Horizontal margin that centers the slide image in the background; the dot is kept inside
        // it.
        offsetX = (backgroundWidth - slideWidth) / 2;
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.white));
        paint.setAntiAlias(false);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);


        bitmap = Bitmap.createBitmap(backgroundWidth, backgroundHeight, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);

        moveToBrightness();
    }

    /**
     * A brightness not found in the list maps to slot 0. Example: a background of 500, a slide of
     * 400 and a dot of 20 give offsetX 50 and step (500 - 100 - 100) / 4 = 75. The slots then
     * start at 50, 145, 240, 335 and 430, and brightness 50 is slot 2, at x = 240.
     */
    public void moveToBrightness() {
        int index = 0;
        for (int i = 0; i < brightnessLevels.length; i++) {
            if (brightnessLevels[i] == brightness) {
                index = i;
                break;
            }
        }


        int slideRealWidth = backgroundWidth - offsetX * 2 - brightnessLevels.length * dotWidth;
        int step = slideRealWidth / (brightnessLevels.length - 1);

        int dotX = index * (step + dotWidth) + offsetX;
        int dotY = 0;


        moveDot(dotX, dotY);
    }

    /**
     * Clamps x so the dot stays between the margins (50 to 430 in the example). It then repaints
     * the whole bitmap with the paint color to erase the old dot and draws the dot at full bitmap
     * height; y is not used.
     */
    private void moveDot(int x, int y) {
        if (x < offsetX) {
            x = offsetX;
        } else if (x > (backgroundWidth - offsetX - dotWidth)) {
            x = (backgroundWidth - offsetX - dotWidth);
        }

        canvas.drawRect(0, 0, backgroundWidth, backgroundHeight, paint);
        dot.setBounds(x, 0, x + dotWidth, backgroundHeight);
        dot.draw(canvas);
        invalidate();
    }

    public int getBrightnessPecent() {
        return brightness;
    }

    /**
     * Only stores the value; moveToBrightness moves the dot to it.
     */
    public void setBrightnessPecent(int brightness) {
        this.brightness = brightness;
    }

    /**
     * Moves the dot to any brightness set between construction and attachment.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        moveToBrightness();
    }

    /**
     * Returning true for every event keeps the move and up events arriving after the down.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            moveDot(x, y);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {


            int slideRealWidth = backgroundWidth - offsetX * 2 - brightnessLevels.length * dotWidth;
            int step = slideRealWidth / (brightnessLevels.length - 1);


            // Snapping uses the dot center, which is the finger x plus half the dot width. With
            // the example numbers, x = 300 gives 310, which lies between the slots at 240 and 335,
            // so the dot snaps to 240 and brightness becomes 50.
            int dotX = x;
            if (dotX + dotWidth / 2 <= offsetX) {
                setBrightnessPecent(brightnessLevels[0]);
            } else if (dotX + dotWidth / 2 >= offsetX + (dotWidth + step) * brightnessLevels.length) {
                setBrightnessPecent(brightnessLevels[brightnessLevels.length - 1]);
            }
            // A slot is chosen when the center lies past that slot's start and before the next
            // slot's start, so the dot snaps to the slot at or left of its center. A center at or
            // before offsetX sets level 0, and moveDot clamps x.
            for (int i = 0; i < brightnessLevels.length; i++) {
                int dotRealX = dotX + dotWidth / 2;
                if (dotRealX > (offsetX + (dotWidth + step) * i) && (dotRealX < (offsetX + (dotWidth + step) * i + dotWidth)))//点中了
                {
                    dotX = offsetX + (dotWidth + step) * i;
                    setBrightnessPecent(brightnessLevels[i]);
                } else if (dotRealX > (offsetX + (dotWidth + step) * i) && dotRealX < offsetX + (i + 1) * (dotWidth + step))//dotX落在两点之间
                {
                    dotX = offsetX + (dotWidth + step) * i;
                    setBrightnessPecent(brightnessLevels[i]);
                }
            }

            moveDot(dotX, y);
        }

        return true;
    }

    /**
     * Copies the offscreen bitmap onto the view's canvas at the origin on each draw.
     */
    @Override
    protected void onDraw(Canvas canvas1) {
        super.onDraw(canvas1);

        if (bitmap != null) {
            canvas1.drawBitmap(bitmap, 0, 0, paint);
        }
    }
}
