/*
 * Draws a ring progress indicator: a full background circle, an outlined arc or filled wedge whose
 * sweep follows animatedProgress out of max, and, for the outlined style, a centred percentage and
 * tips line. setProgress clamps and stores the target and starts playProgressAnimation. That
 * animation counts animatedProgress down from 100 to the target over two seconds, recolouring by
 * thresholds and requesting redraws. onDraw renders whatever animatedProgress holds at that
 * moment. Colours, sizes, max, text visibility and style come from XML attributes and can be
 * changed through setters, whose changes show on the next draw.
 */
package com.quarinor.aircleaner.common.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.quarinor.aircleaner.R;

/**
 * 自定义扇形进度条UI控件
 */
public class RoundProgressBar extends View {
    private Paint paint;
    private int cricleColor;
    private int cricleProgressColor;
    private int textColor;
    private float textSize;
    private float roundWidth;
    private float progressStrokeWidth;
    private int max;
    private int progress;
    private boolean showText;
    private int progressStyle;
    /**
     * Starts at 0, so nothing is swept before the first setProgress.
     */
    private int animatedProgress = 0;
    /**
     * At or above greenThreshold the indicator colour is used, at or above warningThreshold the
     * warning colour, and for lower values the stop colour. The animator compares these with
     * animatedProgress but onDraw compares them with percent, and the two agree only when max is
     * 100.
     */
    private int greenThreshold = 30;
    private int warningThreshold = 15;
    private int indicatorColorRes = R.color.indicator_green;
    private int warningColorRes = R.color.remain_waring_color;
    private int stopColorRes = R.color.remain_stop_color;

    private int tipsTextColor;
    private float tipsTextSize;

    private String tipsText;
    private boolean colorByProgress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        // Attributes are read by index into the RoundProgressBar styleable, so the indices must
        // match its attribute order; absent attributes take the defaults given here.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RoundProgressBar);

        cricleColor = mTypedArray.getColor(2, Color.RED);
        cricleProgressColor = mTypedArray.getColor(3, Color.GREEN);
        textColor = mTypedArray.getColor(0, Color.GREEN);
        textSize = mTypedArray.getDimension(1, 36);
        roundWidth = mTypedArray.getDimension(4, 5);
        progressStrokeWidth = mTypedArray.getDimension(5, 5);
        max = mTypedArray.getInteger(10, 100);
        showText = mTypedArray.getBoolean(11, true);
        // Style 0 draws an outlined arc with texts, style 1 a filled wedge without texts, and any
        // other value only the background circle.
        progressStyle = mTypedArray.getInt(12, 0);

        tipsTextColor = mTypedArray.getColor(6, Color.BLACK);
        tipsTextSize = mTypedArray.getDimension(7, 18);
        tipsText = mTypedArray.getString(8);
        // When true, onDraw colours the arc from the percent thresholds and ignores
        // cricleProgressColor.
        colorByProgress = mTypedArray.getBoolean(9, false);

        mTypedArray.recycle();
    }

    public void playProgressAnimation() {
        // Each frame is clamped up to progress, so with progress 40 the values run from 100 down
        // to 40 and then hold there until the two seconds end.
        ValueAnimator mValueAnimator = ValueAnimator.ofInt(100, 0);
        mValueAnimator.setDuration(2000).start();
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedProgress = (int) animation.getAnimatedValue();
                if (animatedProgress < progress) {
                    animatedProgress = progress;
                }
                // With progress 20 the colours pass from indicator (100 to 30) to warning (29 to
                // 20) and stop there; the stop colour needs values under 15.
                if (animatedProgress >= greenThreshold) {
                    setCricleProgressColorRes(indicatorColorRes);
                    setTextColorRes(indicatorColorRes);
                } else if (animatedProgress >= warningThreshold) {
                    setCricleProgressColorRes(warningColorRes);
                    setTextColorRes(warningColorRes);
                } else {
                    setCricleProgressColorRes(stopColorRes);
                    setTextColorRes(stopColorRes);
                }
                // postInvalidate may be called from any thread; it schedules onDraw to use the new
                // value and colours.
                postInvalidate();
            }
        });
    }

    public int getCricleColor() {
        return cricleColor;
    }

    public int getCricleProgressColor() {
        return cricleProgressColor;
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public String getTipsText() {
        return tipsText;
    }

    public int getTipsTextColor() {
        return tipsTextColor;
    }

    public float getTipsTextSize() {
        return tipsTextSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centre = getWidth() / 2;
        int centreY = getHeight() / 2;
        // The radius comes from the width alone: width 200 and roundWidth 10 give radius 95, so
        // the stroke spans 90 to 100 from the centre and meets the side edges, and a view shorter
        // than it is wide clips top and bottom.
        int radius = (int) (centre - roundWidth / 2);
        paint.setColor(cricleColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(centre, centreY, radius, paint);
        Log.e("log", "" + centre);
        paint.setStrokeWidth(0);
        paint.setColor(tipsTextColor);
        paint.setTextSize(tipsTextSize);
        paint.setTypeface(Typeface.DEFAULT);
        float tipsTextWidth = 0f;
        // The tips line is drawn only for style 0 with showText, centred horizontally, with its
        // baseline at half height plus textSize minus tipsTextSize.
        if (TextUtils.isEmpty(tipsText) == false) {
            tipsTextWidth = paint.measureText(tipsText);
            if (showText && progressStyle == 0) {
                canvas.drawText(tipsText, centre - tipsTextWidth / 2,
                        getHeight() / 2 - tipsTextSize + textSize, paint);
            }
        }
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT);

        // Float division comes before truncation: max 200 and animatedProgress 50 give 25.
        int percent = (int) (((float) animatedProgress / (float) max) * 100);
        float textWidth = paint.measureText(percent + "");
        paint.setTextSize(tipsTextSize);
        // The % sign uses the tips size and the number is shifted left by its width, so number and
        // sign together sit near the centre. Both baselines sit a fixed 50 pixels above half
        // height plus half textSize, and a percent of 0 draws neither.
        float signWidth = paint.measureText("%");
        paint.setTextSize(textSize);
        if (showText && percent != 0 && progressStyle == 0) {
            canvas.drawText(percent + "", centre - textWidth / 2 - signWidth,
                    getHeight() / 2 + textSize / 2 - 50, paint);

            paint.setTextSize(tipsTextSize);
            canvas.drawText("%", centre + textWidth / 2 - signWidth + 10,
                    getHeight() / 2 + textSize / 2 - 50, paint);
        }
        paint.setStrokeWidth(progressStrokeWidth);
        if (colorByProgress) {
            if (percent >= greenThreshold) {
                paint.setColor(getResources().getColor(indicatorColorRes));
            } else if (percent >= warningThreshold && percent < greenThreshold) {
                paint.setColor(getResources().getColor(warningColorRes));
            } else {
                paint.setColor(getResources().getColor(stopColorRes));
            }
        } else {
            paint.setColor(cricleProgressColor);
        }
        RectF oval = new RectF(centre - radius, centreY - radius, centre
                + radius, centreY + radius);

        switch (progressStyle) {
            case 0:
                paint.setStyle(Paint.Style.STROKE);
                // The sweep starts at 90°, which is the bottom, and goes clockwise. It uses
                // integer math, so with max=100 and progress 50 the sweep is 180°. If max is 0,
                // the sweep is 0.
                canvas.drawArc(oval, 90, max == 0 ? 0 : animatedProgress * 360 / max, false, paint);
                break;
            case 1:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // The wedge is skipped when animatedProgress is 0.
                if (animatedProgress != 0)
                    canvas.drawArc(oval, 90, max == 0 ? 0 : animatedProgress * 360 / max, true, paint);
                break;
        }
    }

    public void setCricleColor(int cricleColor) {
        this.cricleColor = cricleColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.cricleProgressColor = cricleProgressColor;
    }

    /**
     * Takes a colour resource id and resolves it at once; like the other setters it does not
     * redraw by itself.
     */
    public void setCricleProgressColorRes(int cricleProgressColor) {
        this.cricleProgressColor = getResources().getColor(cricleProgressColor);
    }

    public synchronized void setMax(int max) {
        // Zero is accepted; onDraw then sweeps no arc.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clamped, so setProgress(150) with max 100 stores 100; every call
        // restarts the countdown animation toward the stored value.
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
        playProgressAnimation();

    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextColorRes(int textColor) {
        this.textColor = getResources().getColor(textColor);
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTipsText(String tipsText) {
        this.tipsText = tipsText;
    }

    public void setTipsTextColor(int tipsTextColor) {
        this.tipsTextColor = tipsTextColor;
    }

    public void setTipsTextColorRes(int tipsTextColor) {
        this.tipsTextColor = getResources().getColor(tipsTextColor);
    }

    public void setTipsTextSize(float tipsTextSize) {
        this.tipsTextSize = tipsTextSize;
    }
}
