/*
 * Draws a 60-tick circular dial with a seconds label, driven by a CountDownTimer. The ticks are
 * rendered into an offscreen bitmap that onSizeChanged creates. Each timer tick updates the label
 * and the number of highlighted ticks, then onDraw redraws the dial from scratch and composites
 * it. The bitmap and canvas must exist before the first draw. If a listener is set, it hears of
 * every tick and of the finish after the view's own state has changed.
 */
package com.quarinor.envmonitor.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;

import com.quarinor.envmonitor.R;

public class CountDownView extends View {

    public static final int DEFAULT_LINE_WIDTH = 3;
    public static final int DEFAULT_LINE_LENGTH = 25;
    public static final int DEFAULT_NORMAL_COLOR = 0xFFCECECE;
    public static final int DEFAULT_HIGHLIGHT_COLOR = 0xFFFF8000;
    public static final int DEFAULT_TEXT_COLOR = 0xFF999999;
    public static final int DEFAULT_TEXT_SIZE =80;
    private OnTickListener tickListener;

    public interface OnTickListener {
        void onTick2(long millisLeft);

        void onFinish2();
    }

    public CountDownView(Context context) {
        this(context, null);

    }


    final int tickCount = 60;
    /**
     * Integer division gives exactly 6 degrees, so 60 rotations make one full turn.
     */
    final float tickAngle = 360 / tickCount;
    /**
     * Gap in pixels between the top edge of the view and the outer end of every tick.
     */
    final int tickStartY = 5;
    private Paint tickPaint;
    private Paint textPaint;
    private int centerX;
    private int centerY;

    private Canvas canvas;
    private Bitmap bitmap;

    /**
     * Number of ticks to highlight. updateRemaining sets it to the elapsed seconds (60 minus the
     * seconds left), so with 42 seconds left it is 18.
     */
    private int remainingSeconds = 0;
    private String countText = "60s";
    private int totalMillis = 60 * 1000;
    private int intervalMillis = 1000;

    private int lineWidth;
    private int lineLength;
    private int normalColor;
    private int highlightColor;
    private int textColor;
    private int textSize;


    public CountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Values are read by index, so these indices must match the attribute order of the
        // CountDownView styleable. Any attribute not given falls back to its DEFAULT_ constant.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CountDownView);
        normalColor = typedArray.getColor(2, DEFAULT_NORMAL_COLOR);
        highlightColor = typedArray.getColor(3, DEFAULT_HIGHLIGHT_COLOR);
        textColor = typedArray.getColor(5, DEFAULT_TEXT_COLOR);
        textSize = typedArray.getDimensionPixelSize(4, DEFAULT_TEXT_SIZE);
        lineWidth = typedArray.getDimensionPixelSize(0, DEFAULT_LINE_WIDTH);
        lineLength = typedArray.getDimensionPixelSize(1, DEFAULT_LINE_LENGTH);
        typedArray.recycle();
        initPaints();
    }


    public void setOnTickListener(OnTickListener listener) {
        tickListener = listener;
    }

    public void setColorNormal(int colorValue) {
        this.normalColor = colorValue;
    }

    public void setColorHighLight(int colorValue) {
        this.highlightColor = colorValue;
    }

    public void setLineWidth(int width) {
        this.lineWidth = width;
    }

    public void setLineLenght(int length) {
        this.lineLength = length;
    }

    /**
     * Replaces only the duration and the label; a timer already built by start keeps the values it
     * was created with. For 90000 ms the label becomes "90s".
     */
    public void setCountTime(int millisInFuture, int countDownInterval) {
        this.totalMillis = millisInFuture;
        this.intervalMillis = countDownInterval;
        countText = totalMillis / DateUtils.SECOND_IN_MILLIS + "s";
    }


    /**
     * Stroke width and text style are fixed here from the constructor values. The tick color is
     * reset on every draw, so the color setters take effect on the next draw.
     */
    private void initPaints() {
        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        tickPaint.setColor(normalColor);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(lineWidth);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);

        // 设置画笔
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initBitmap(w, h);
    }

    /**
     * Runs on every size change and replaces the bitmap so it matches the view. drawTicks and
     * drawHighlightTick depend on the bitmap, canvas and center set here.
     */
    private void initBitmap(int w, int h) {
        // 创建绘图区域
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // 创建画布
        canvas = new Canvas(bitmap);
        centerX = w / 2;
        centerY = h / 2;
        drawTicks();


    }

    /**
     * 画刻度
     */
    private void drawTicks() {
        // Saving first lets restore undo the 60 accumulated rotations, so later drawing starts
        // unrotated.
        canvas.save();
        float startX = centerX;
        float startY = tickStartY;
        float stopX = centerX;
        float stopY = lineLength + tickStartY;
        tickPaint.setColor(normalColor);
        // Each pass draws the same vertical segment at top center, then rotates the canvas 6
        // degrees about the center, so the segments fan out into a full ring.
        for (int i = 0; i < tickCount; i++) {
            canvas.drawLine(startX, startY, stopX, stopY, tickPaint);
            // 旋转角度
            canvas.rotate(tickAngle, centerX, centerY);
        }
        canvas.restore();
    }

    /**
     * Redraws the ticks on the persistent bitmap canvas and highlights one tick clockwise per
     * elapsed second, so the highlight follows the timer rather than the number of draws.
     */
    public void drawHighlightTick() {
        float startX = centerX;
        float startY = tickStartY;
        float stopX = centerX;
        float stopY = lineLength + tickStartY;
        // Clearing to transparent removes the previous frame's highlights before the ring is
        // redrawn in the normal color.
        bitmap.eraseColor(0);
        drawTicks();
        canvas.save();
        tickPaint.setColor(highlightColor);
        canvas.clipRect(startX, startY, stopX, stopY, Region.Op.DIFFERENCE);
        // Draws remainingSeconds highlighted ticks starting from the top. A count of zero, or a
        // negative count (more than 60 seconds left), highlights none.
        for (int i = 0; i < remainingSeconds; i++) {
            canvas.drawLine(startX, startY, stopX, stopY, tickPaint);
            // 旋转角度
            canvas.rotate(tickAngle, centerX, centerY);
        }
        canvas.restore();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        drawHighlightTick();
        Paint.FontMetricsInt fme = textPaint.getFontMetricsInt();
        // The CENTER alignment centers the text horizontally; the font descent nudges it down from
        // the view's middle.
        canvas.drawText(countText, getWidth() / 2, getHeight() / 2 + fme.descent, textPaint);
        canvas.drawBitmap(bitmap, 0, 0, new Paint());

    }


    /**
     * Truncates to whole seconds, so 42500 ms gives "42s" and 18 highlighted ticks. postInvalidate
     * only schedules a redraw, so this can be called from any thread.
     */
    private void updateRemaining(long millisUntilFinished) {
        int seconds = (int) (millisUntilFinished / DateUtils.SECOND_IN_MILLIS);
        countText = seconds + "s";
        remainingSeconds = tickCount - seconds;
        postInvalidate();
    }


    private CountDownTimer countDownTimer;

    /**
     * The timer is created once, with the duration current at the first call. Cancelling before
     * start makes a repeated call restart from the full time instead of running twice.
     */
    public void start() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(totalMillis, intervalMillis) {
                public void onTick(long millisUntilFinished) {
                    updateRemaining(millisUntilFinished);
                    if (tickListener != null) {
                        tickListener.onTick2(millisUntilFinished);

                    }

                }

                // Forces the final state of "0s" with all 60 ticks highlighted, whatever value the
                // last tick left.
                public void onFinish() {
                    updateRemaining(0);
                    if (tickListener != null) {
                        tickListener.onFinish2();

                    }
                }
            };
        }
        cancel();
        countDownTimer.start();
    }

    public void cancel() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Stops the timer so its callbacks end once the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancel();
    }
}
