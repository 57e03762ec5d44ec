/*
 * Draws a ring of 60 tick marks into an offscreen bitmap the size of the view, with a count label
 * in the middle. On each size change a new bitmap is made and every tick is drawn in the normal
 * colour. Each onDraw first paints one more tick in the highlight colour on that bitmap and turns
 * the bitmap's canvas by one tick, then draws the label and the bitmap over the view.
 */
package com.quarinor.aircleaner.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import com.quarinor.aircleaner.R;

public class CountDownView extends View {

    public interface TickListener{

    }

    private Paint textPaint;
    private Paint arcPaint;
    private int centerX;
    private int centerY;

    /**
     * 60 ticks of 6 degrees each go once around the circle.
     */
    final int totalTicks = 60;
    final float tickAngle = 6;
    final int tickMargin = 5;

    private int colorNormal;
    private int colorHighLight;
    private int colorText;
    private int textSize;
    private int lineWidth;
    private int lineLength;

    private String countText;
    /**
     * Offscreen ring of ticks; the rotation of its canvas carries over between frames and marks
     * which tick is highlighted next.
     */
    private Bitmap bitmap;
    private Canvas canvas;
    private TickListener tickListener;
    private CountDownTimer timer;
    private int elapsedSeconds = 0;
    private int totalMillis = 60 * 1000;
    private int intervalMillis = 1 * 1000;

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Matches the default totalMillis of 60 seconds.
        countText = 60 + "s";
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CountDownView);
        colorNormal = typedArray.getColor(4, 0xFFCECECE);
        colorHighLight = typedArray.getColor(5, 0xFFFF8000);
        colorText = typedArray.getColor(0, 0xFF999999);
        textSize = typedArray.getDimensionPixelSize(1, 80);
        lineWidth = typedArray.getDimensionPixelSize(2, 3);
        lineLength = typedArray.getDimensionPixelSize(3, 25);
        typedArray.recycle();
        initPaints();
    }

    /**
     * Runs from onSizeChanged; the new canvas starts unrotated, so highlighting starts again at
     * the top tick on a fresh ring.
     */
    private void createBitmap(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        centerX = width / 2;
        centerY = height / 2;
        drawTicks();
    }

    private void initPaints() {
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(colorNormal);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(lineWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(colorText);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private void drawTicks() {
        // save and restore bring the bitmap canvas back to its unrotated state once the ring is
        // drawn.
        canvas.save();

        final float startX = centerX;
        // Each tick is a radial line at top centre, from tickMargin down to tickMargin +
        // lineLength, which the rotations move around the centre.
        final float startY = tickMargin;
        final float endX = centerX;
        final float endY = tickMargin + lineLength;

        arcPaint.setColor(colorNormal);
        for (int i = 0; i < totalTicks; i++) {
            canvas.drawLine(startX, startY, endX, endY, arcPaint);
            canvas.rotate(tickAngle, centerX, centerY);
        }
        canvas.restore();
    }

    /**
     * There is no save and restore, so each call leaves the canvas turned 6 degrees further and
     * the next call paints the next tick clockwise; after 60 calls the highlight is back at the
     * top. It runs once per onDraw, so it advances once per frame, not once per timer tick.
     */
    public void advanceHighlight() {
        final float startX = centerX;
        final float startY = tickMargin;
        final float endX = centerX;
        final float endY = tickMargin + lineLength;
        arcPaint.setColor(colorHighLight);

        canvas.clipRect(startX, startY, endX, endY, Region.Op.DIFFERENCE);
        canvas.drawLine(startX, startY, endX, endY, arcPaint);

        canvas.rotate(tickAngle, centerX, centerY);
    }

    public void cancelTimer() {
        if (timer != null){
            timer.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelTimer();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        advanceHighlight();
        final Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Drawn on the view canvas before the bitmap; the bitmap starts transparent and holds only
        // ticks, so the label stays visible.
        canvas.drawText(countText, getWidth()/2, getHeight()/2 + fontMetrics.descent, textPaint);
        canvas.drawBitmap(bitmap, 0, 0, new Paint());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        createBitmap(w, h);
    }

    public void setColorHighLight(int colorHighLight) {
        this.colorHighLight = colorHighLight;
    }

    public void setColorNormal(int colorNormal) {
        this.colorNormal = colorNormal;
    }

    public void setCountTime(int totalMillis, int intervalMillis) {
        this.totalMillis = totalMillis;
        this.intervalMillis = intervalMillis;
        String suffix = "s";
        // Integer division drops the remainder: 30000 ms gives "30s" and 1500 ms gives "1s".
        countText = this.totalMillis / 1000 + suffix;
    }

    public void setLineLenght(int lineLenght) {
        // Used directly by drawTicks and advanceHighlight, so it affects ticks drawn after the
        // change.
        this.lineLength = lineLenght;
    }

    public void setLineWidth(int lineWidth) {
        // arcPaint gets its stroke width only in initPaints, which runs from the constructor.
        this.lineWidth = lineWidth;
    }

    public void setOnTickListener(TickListener tickListener) {
        this.tickListener = tickListener;
    }
}
