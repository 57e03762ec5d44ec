/*
 * Draws a round gauge: a fixed background arc, a progress arc that animates toward the current
 * value, and optional dial ticks, value number, unit and title. XML attributes are read first in
 * initAttrs, then initPaints derives the arc rectangle, centre and paints from those sizes.
 * setCurrentValues clamps the value, picks the colour and starts a ValueAnimator that moves
 * currentAngle. onDraw reads currentAngle and requests another frame each time, so the arc follows
 * the animator. start() restarts a CountDownTimer that forwards ticks to the OnTickListener and
 * animates the arc to full over the same number of seconds.
 */
package com.quarinor.aircleaner.common.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.quarinor.aircleaner.R;
import com.quarinor.library.utils.LogUtils;

public class ColorArcProgressBar extends View {

    /**
     * Receives the CountDownTimer callbacks forwarded by start(): onTick about once a second with
     * the milliseconds left, then onFinish when the countdown ends.
     */
    public interface OnTickListener {
        void onFinish();

        void onTick(long millisUntilFinished);
    }

    private Matrix matrix;
    private ValueAnimator animator;
    private float animStartAngle;
    private Paint bgArcPaint = new Paint();
    private Paint arcPaint = new Paint();
    private Paint valuePaint = new Paint();
    private Paint unitPaint = new Paint();
    private Paint dialPaint = new Paint();
    private Paint titlePaint = new Paint();
    private PaintFlagsDrawFilter drawFilter;
    // 起始角度
    private float startAngle = 270;
    // 绘制角度
    private float sweepAngle = 270;
    // 当前角度
    private float currentAngle = 0;
    // 是否按照范围显示颜色
    private boolean colorByRange = false;
    // 需要设置渐变的颜色数组
    private int[] colors = new int[]{Color.GREEN, Color.YELLOW, Color.RED, Color.RED};
    // 圆弧上的颜色渐变器
    private SweepGradient gradient;
    // 最大值
    private float maxValue = 60;
    // 当前值
    private float currentValue = 0;
    // 外圆弧线宽度
    private float bgArcWidth = dpToPx(2);
    private float progressWidth = dpToPx(10);
    private float textSize = dpToPx(70);
    /**
     * Degrees of arc per unit of value, set in setMaxValues as sweepAngle / maxValue; with 270 and
     * 60 it is 4.5, so a value of 20 draws 90 degrees.
     */
    private float unitSweep;
    private int valueColor = Color.GREEN;
    private float titleSize = dpToPx(70);
    private int titleColor = Color.GREEN;
    private float hintSize = dpToPx(15);
    private int hintColor = Color.GREEN;
    private float unitGap = dpToPx(13);

    private String title;
    private String unit;
    private boolean showTitle;
    private boolean showValue;
    private boolean showUnit;
    private boolean showDial;

    private RectF arcRect;
    private float centerX;
    private float centerY;

    private int diameter;//圆弧直径
    private int durationSeconds = 30;
    private float dialLength = dpToPx(13);
    private float minorDialLength = dpToPx(5);
    private final int padding = dpToPx(8);

    /**
     * When false the progress arc runs counterclockwise from startAngle instead of clockwise.
     */
    private boolean clockwise;

    private CountDownTimer timer;

    private OnTickListener tickListener;
    private int dialColor = 0xFF111111;
    private int minorDialColor = 0xFF111111;
    private int bgArcColor = 0x111111;
    private boolean visible = true;
    /**
     * Range limits used by setCurrentValues when colorByRange is on: at or above high uses
     * colors[0], from low up to high uses colors[1], below low uses colors[2].
     */
    private int highThreshold = 30;
    private int lowThreshold = 15;

    public ColorArcProgressBar(Context context) {
        super(context, null);
        initPaints();
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initAttrs(context, attrs);
        initPaints();
    }

    public ColorArcProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
        initPaints();
    }

    /**
     * Rounds half away from zero; at density 2.0, 1.4 dp gives 2.8 + 0.5 = 3.3, truncated to 3 px.
     */
    private int dpToPx(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp >= 0 ? dp * scale + 0.5f : dp * scale - 0.5f);
    }

    /**
     * Each frame also derives currentValue back from the angle, so the shown number follows the
     * arc. onDraw invalidates itself, so no redraw is requested here. A running animation is
     * cancelled first, so only the newest one moves the arc.
     */
    private void animateProgress(float start, float end, int animDuration) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(start, end);
        // 动画时长
        animator.setDuration(animDuration);
        animator.setTarget(currentAngle);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentAngle = (float) animation.getAnimatedValue();
                // Keeps the shown number in step with the arc; with unitSweep 4.5 an angle of 90
                // gives a value of 20.
                currentValue = currentAngle / unitSweep;
            }
        });
        animator.start();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ColorArcProgressBar);
        // The numbers are positions in the ColorArcProgressBar styleable array, so they must match
        // its declared attribute order.
        colorByRange = typedArray.getBoolean(7, false);
        int highSection = typedArray.getColor(2, Color.GREEN);
        int middleSection = typedArray.getColor(3, highSection);
        int lowSection = typedArray.getColor(4, highSection);
        // The low colour is repeated so the array has four entries; setCurrentValues uses only
        // indices 0 to 2.
        colors = new int[]{ highSection, middleSection, lowSection, lowSection};
        diameter = (int) typedArray.getDimension(0,
                500);
        sweepAngle = typedArray.getInteger(14, 270);
        currentAngle = typedArray.getInteger(27, 0);
        bgArcColor = typedArray.getColor(1, Color.GREEN);
        bgArcWidth = typedArray.getDimension(5, dpToPx(2));
        progressWidth = typedArray.getDimension(6, dpToPx(10));
        showTitle = typedArray.getBoolean(8, false);
        showValue = typedArray.getBoolean(9, false);
        showUnit = typedArray.getBoolean(10, false);
        showDial = typedArray.getBoolean(11, false);
        clockwise = typedArray.getBoolean(25, true);
        unit = typedArray.getString(13);
        textSize = typedArray.getDimension(19, dpToPx(70));
        valueColor = typedArray.getColor(18, Color.GREEN);
        titleSize = typedArray.getDimension(21, dpToPx(70));
        titleColor = typedArray.getColor(20, Color.GREEN);
        hintSize = typedArray.getDimension(23, dpToPx(14));
        hintColor = typedArray.getColor(22, Color.GREEN);
        title = typedArray.getString(12);
        currentValue = typedArray.getFloat(15, 0);
        maxValue = typedArray.getFloat(17, 60);
        durationSeconds = typedArray.getInteger(24, 30);
        // Must run before setCurrentValues, because the target angle is value × unitSweep and
        // unitSweep is still 0 until this call; sweepAngle is already read from XML, so the ratio
        // uses it.
        setMaxValues(maxValue);
        // Starts the first animation, from the currentAngle given in XML to the value's angle.
        setCurrentValues(currentValue);
        typedArray.recycle();
    }

    /**
     * Geometry is computed from the current sizes, at construction and on setDiameter. The arc is
     * inset by dial length, half the stroke and padding so the ticks and stroke fit the measured
     * size.
     */
    private void initPaints() {
        arcRect = new RectF();
        // The arc is inset from the view edge by padding, the dial length and half the stroke, so
        // the stroke and the ticks outside it stay inside the measured bounds.
        arcRect.top = dialLength + progressWidth / 2 + padding;
        arcRect.left = dialLength + progressWidth / 2 + padding;
        arcRect.right = diameter + (dialLength + progressWidth / 2 + padding);
        arcRect.bottom = diameter + (dialLength + progressWidth / 2 + padding);

        // Half of the size returned by onMeasure; at density 1 with diameter 500, (26 + 10 + 500 +
        // 16) / 2 = 276.
        centerX = (dialLength * 2 + progressWidth + diameter + padding * 2) / 2;
        centerY = (dialLength * 2 + progressWidth + diameter + padding * 2) / 2;

        dialPaint.setColor(dialColor);

        bgArcPaint.setAntiAlias(true);
        bgArcPaint.setStyle(Paint.Style.STROKE);
        bgArcPaint.setStrokeWidth(bgArcWidth);
        bgArcPaint.setColor(bgArcColor);
        bgArcPaint.setStrokeCap(Paint.Cap.ROUND);

        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(progressWidth);
        // A zero colour is fully transparent, so the arc falls back to green instead.
        if (colors[0] != 0){
            arcPaint.setColor(colors[0]);
        }else{
            arcPaint.setColor(Color.GREEN);
        }

        valuePaint.setTextSize(textSize);
        valuePaint.setColor(valueColor);
        valuePaint.setTextAlign(Paint.Align.CENTER);

        unitPaint.setTextSize(hintSize);
        unitPaint.setColor(hintColor);
        unitPaint.setTextAlign(Paint.Align.CENTER);

        titlePaint.setTextSize(titleSize);
        titlePaint.setColor(titleColor);
        titlePaint.setTextAlign(Paint.Align.CENTER);

        // Applied to the canvas in onDraw, so every draw there gets anti-aliasing and bitmap
        // filtering whatever each paint sets.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);

        gradient = new SweepGradient(centerX, centerY, colors, null);

        matrix = new Matrix();
    }

    // 获得屏幕宽度
    @SuppressWarnings("deprecation")
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    private void setIsNeedDial(boolean isNeedDial) {
        showDial = isNeedDial;
    }

    private void setIsNeedTitle(boolean isNeedTitle) {
        showTitle = isNeedTitle;
    }

    private void setIsNeedUnit(boolean isNeedUnit) {
        showUnit = isNeedUnit;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    public void start() {
        // Cancels any running countdown and animation first; the timer object is built only once
        // and then restarted.
        stop();
        if (timer == null) {
            timer = new CountDownTimer(durationSeconds * 1000, 1000) {
                public void onFinish() {
                    if (tickListener != null) {
                        tickListener.onFinish();
                    }
                }

                public void onTick(long millisUntilFinished) {
                    if (tickListener != null) {
                        tickListener.onTick(millisUntilFinished);
                    }
                }
            };
        }
        timer.start();
        // The arc fills to maxValue over durationSeconds, the same length as the countdown.
        setCurrentValues(maxValue);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
        }
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        if (showDial) {
            // 40 steps of 9 degrees make a full turn, so the canvas ends in its original
            // orientation before the arcs are drawn. Steps 16 to 24 are skipped, which leaves 144
            // to 216 degrees from the top, around the bottom, without ticks. Every fifth step is a
            // major tick: 0, 5, 10, 15, 25, 30 and 35.
            for (int i = 0; i < 40; i++) {
                if (i > 15 && i < 25) {
                } else {
                    if (i % 5 == 0) {
                        dialPaint.setStrokeWidth((dpToPx(2)));
                        dialPaint.setColor(dialColor);
                        canvas.drawLine(centerX, centerY - diameter / 2 - progressWidth / 2 - padding, centerX, centerY - diameter / 2
                                - progressWidth / 2 - padding - dialLength, dialPaint);
                    } else {
                        dialPaint.setStrokeWidth((float) (dpToPx(1.4f)));
                        dialPaint.setColor(minorDialColor);
                        // The shorter minor tick is moved in by half the length difference, so it
                        // sits centred in the band of the major ticks.
                        canvas.drawLine(centerX, centerY - diameter / 2 - progressWidth / 2 - padding - (dialLength - minorDialLength) / 2, centerX,
                                centerY - diameter / 2 - progressWidth / 2 - padding - (dialLength - minorDialLength) / 2 - minorDialLength, dialPaint);
                    }
                }
                canvas.rotate(9, centerX, centerY);
            }
        }
        //绘制圆弧
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, bgArcPaint);

        if (clockwise) {
            canvas.drawArc(arcRect, startAngle, currentAngle, false, arcPaint);
        } else {
            // A negative sweep makes drawArc go counterclockwise from the same start.
            canvas.drawArc(arcRect, startAngle, -currentAngle, false, arcPaint);
        }

        LogUtils.verbose("ondraw:", "startAngle:" + startAngle + ",currentAngle:" + currentAngle);

        // Rounds to a whole number, so 19.6 shows as "20".
        String currentText = String.format("%.0f", currentValue);

        Rect rect = new Rect();
        // The bounds are measured even when the value is hidden, because the unit is placed from
        // the number's width and height.
        valuePaint.getTextBounds(currentText, 0, currentText.length(), rect);

        if (showValue) {
            // Moving the baseline down a third of the text size roughly centres the digits on the
            // centre point.
            canvas.drawText(currentText, centerX, centerY + textSize / 3.0f, valuePaint);
        }

        if (showUnit) {
            canvas.drawText(unit, centerX + rect.width() / 2 + dpToPx(8), centerY + rect.height() / 2, unitPaint);
        }

        if (showTitle) {
            canvas.drawText(title, centerX, centerY + textSize * 2.0f / 3, titlePaint);
        }

        // Requests the next frame at the end of every draw, so the view redraws continuously; the
        // animator's update listener relies on this, since it does not invalidate.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are not read; the view always takes its diameter plus the ticks, the
        // stroke and the padding on both sides.
        int width = (int) (dialLength * 2 + progressWidth + diameter + padding * 2);
        int height = (int) (dialLength * 2 + progressWidth + diameter + padding * 2);
        setMeasuredDimension(width, height);
    }

    public void setBgArcWidth(int bgArcWidth) {
        // Only stored; the background paint takes this width when initPaints next runs, as it does
        // from setDiameter.
        this.bgArcWidth = bgArcWidth;
    }

    public void setCurrentValues(float currentValues) {
        LogUtils.d("currentValues:", "" + currentValues);
        // Clamps the value to 0..maxValue, so 75 with a maximum of 60 becomes 60, and -3 becomes
        // 0.
        if (currentValues > maxValue) {
            currentValues = maxValue;
        }
        if (currentValues < 0) {
            currentValues = 0;
        }
        if (arcPaint != null){
            // With the default thresholds of 30 and 15, a value of 40 uses colors[0], 20 uses
            // colors[1] and 10 uses colors[2].
            if (colorByRange){
                if (currentValues >= highThreshold){
                    arcPaint.setColor(colors[0]);
                    valuePaint.setColor(colors[0]);
                    unitPaint.setColor(colors[0]);
                }else if (currentValues < highThreshold && currentValues >= lowThreshold){
                    arcPaint.setColor(colors[1]);
                    valuePaint.setColor(colors[1]);
                    unitPaint.setColor(colors[1]);
                }else {
                    arcPaint.setColor(colors[2]);
                    valuePaint.setColor(colors[2]);
                    unitPaint.setColor(colors[2]);
                }
            }else {
                arcPaint.setColor(colors[0]);
                valuePaint.setColor(colors[0]);
                unitPaint.setColor(colors[0]);
            }
        }
        this.currentValue = currentValues;
        // The new animation starts from the angle currently drawn, so a call made during an
        // animation carries on from where the arc is.
        animStartAngle = currentAngle;
        float end = currentValues * unitSweep;
        // The duration is durationSeconds × 1000 ms (30 s by default), however far the arc has to
        // move.
        animateProgress(animStartAngle, end, durationSeconds * 1000);
    }

    public void setDiameter(int diameter) {
        this.diameter = dpToPx(diameter);
        // The arc, its centre and the measured size follow the new diameter.
        initPaints();
        requestLayout();
    }

    public void setHintSize(int hintSize) {
        this.hintSize = hintSize;
    }

    public void setMaxValues(float maxValues) {
        this.maxValue = maxValues;
        // Changes only the scale; the drawn arc keeps its angle until the next setCurrentValues.
        unitSweep = Float.valueOf(sweepAngle / maxValues);
    }

    public void setOnTickListener(OnTickListener l) {
        tickListener = l;
    }

    public void setProgressWidth(int progressWidth) {
        this.progressWidth = progressWidth;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }
}
