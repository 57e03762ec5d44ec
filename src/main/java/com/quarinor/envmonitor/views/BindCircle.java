/*
 * Custom view that animates a check: a faint ring, an orange arc that sweeps 6 degrees per frame
 * and fades, a score with an "s" suffix, and a caption. A state field drives onDraw, and every
 * branch except wait and reload calls invalidate to draw the next frame. startLoading enters
 * loading, and finishLoading lets the arc finish its turn. The move state then shrinks the view
 * and slides the score toward the upper left over 20 frames, and reload draws a recheck button.
 * startInit runs the slide in reverse and returns to loading; the sizes drawScore measures during
 * loading are reused by the later states.
 */
package com.quarinor.envmonitor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.util.ToastUtils;

public class BindCircle extends View {

    public static final String COLOR_RED = "#ee5859";
    public static final String COLOR_ORANGE = "#f68132";
    public static final String COLOR_GREEN = "#209e55";

    public interface BgColorChangeListener {
        public void onColorChanged(int color);
    }

    enum BindState {wait, loading, finish, move, reload, init}

    Paint paint;
    int viewHeight = 0;
    /**
     * Pixels the view's height drops during move and regains during init. drawScore sets it to
     * viewHeight - textHeight - 100.
     */
    float moveDistance = 0;
    float layoutHeight = 0;
    /**
     * Per-frame text shift. It is computed once while zero and cleared by resetState.
     */
    float stepX = 0;
    float stepY = 0;
    float textX = 0;
    float textY = 0;
    /**
     * Frames left in the move or init slide. It is reset to ANIM_FRAMES before each slide.
     */
    int frameCount = 20;
    int strokeThin = 4;
    int strokeThick = 6;

    float sweepAngle = 0;
    int radiusMargin = 50;

    /**
     * Alpha of the base ring; resetState sets 80, replacing this initial 20.
     */
    int ringAlpha = 20;
    int bgColor = Color.parseColor(COLOR_RED);
    private BindState state = BindState.wait;
    private float circleRadiusDp = 76;

    private int lastColor = -1;
    private BgColorChangeListener bgColorListener;
    private String checkItemText = "";
    private int score = 30;
    private int offset = 0;

    private boolean isDown = false;
    private boolean isUp = false;
    private RecheckListener recheckListener;

    private static final int ANIM_FRAMES = 20;

    public BindCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BindCircle(Context context) {
        super(context);
        init();
    }

    public static float measureTextWidth(Paint paint, String text) {
        return paint.measureText(text);
    }

    /**
     * Ascent is negative and descent positive, so this is |ascent| minus descent: ascent -28 and
     * descent 7 give 21.
     */
    public static float getTextHeight(Paint p) {
        Paint.FontMetrics metrics = p.getFontMetrics();
        float height = -metrics.descent - metrics.ascent;
        return height;
    }

    /**
     * Distance from the top of a line to its baseline: leading 0 and ascent -28 give 28.
     */
    public static float getTextBaseline(Paint p) {
        Paint.FontMetrics metrics = p.getFontMetrics();
        float baseline = metrics.leading - metrics.ascent;
        return baseline;
    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds a positive result to the nearest pixel: 50 dp at
        // density 1.33 is 66.5 + 0.5 = 67.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 将 sp 值转换为 px(像素)
     */
    public static int spToPx(Context context, float spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    private void init() {
        initPaint();
        resetState();
    }


    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeThin);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Restores the values a new loading cycle needs. Zeroing stepX and stepY makes drawScore
     * recompute them for the current size.
     */
    private void resetState() {
        offset = 0;
        score = 30;
        ringAlpha = 80;
        sweepAngle = 0;
        frameCount = ANIM_FRAMES;
        stepX = 0;
        stepY = 0;
        bgColor = Color.parseColor(COLOR_RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // wait draws nothing; it only holds the fields at their start values.
        if (state == BindState.wait) {
            resetState();
        } else if (state == BindState.loading) {
            drawBaseRing(canvas);
            drawProgressArc(canvas);
            drawScore(canvas);
            drawCheckItem(canvas);
            // A turn takes 60 frames, and the angle wraps to 0 so the arc starts again empty.
            sweepAngle += 6;
            if (sweepAngle >= 360)
                sweepAngle = 0;
            invalidate();
        } else if (state == BindState.finish) {
            drawBaseRing(canvas);
            drawScore(canvas);
            sweepAngle += 6;
            // Once the arc completes this last turn, the slide starts with a fresh frame count.
            if (sweepAngle >= 360) {
                sweepAngle = 0;
                frameCount = ANIM_FRAMES;
                state = BindState.move;
            }
            invalidate();
        } else if (state == BindState.move) {
            if (frameCount > 0) {
                frameCount--;
                textX -= stepX;
                textY -= stepY;
                drawScore(canvas);

                // Over 20 frames the height drops by moveDistance in total, leaving about
                // textHeight + 100 pixels. Each frame sets new layout params that keep the full
                // width.
                layoutHeight -= (moveDistance / ANIM_FRAMES);
                setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, (int) layoutHeight));
            } else {
                state = BindState.reload;
            }
            invalidate();
        } else if (state == BindState.reload) {
            // No invalidate is called here, so drawing pauses until something else redraws.
            // frameCount is primed for a later init.
            frameCount = ANIM_FRAMES;
            drawScore(canvas);
            drawRecheck(canvas);
        } else if (state == BindState.init) {
            if (frameCount > 0) {
                frameCount--;

                layoutHeight += (moveDistance / ANIM_FRAMES);
                setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, (int) layoutHeight));

                textX += stepX;
                textY += stepY;
                drawScore(canvas);
            } else {
                // Back in loading, drawScore re-centres the text and reads the height again.
                ringAlpha = 80;
                score = 30;
                offset = 0;
                state = BindState.loading;
            }
            invalidate();
        }
    }

    private void updateBgColor() {
        int newColor = Color.parseColor((score > 70) ? COLOR_GREEN : (score > 30) ? COLOR_ORANGE : COLOR_RED);
        bgColor = newColor;

        if (bgColorListener != null && lastColor != bgColor) {
            bgColorListener.onColorChanged(bgColor);
            lastColor = bgColor;
        }
    }

    public int getBgColor() {
        return bgColor;
    }

    private int getCircleRadius() {
        return (Math.min(getWidth(), getHeight()) / 2) - radiusMargin;
    }

    private void drawBaseRing(Canvas canvas) {
        paint.setColor(getResources().getColor(R.color.gray_line2));

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeThin);
        paint.setAlpha(ringAlpha);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, dpToPx(getContext(), circleRadiusDp), paint);
    }

    private void drawProgressArc(Canvas canvas) {
        int radius = dpToPx(getContext(), circleRadiusDp);
        paint.setColor(getResources().getColor(R.color.theme_orange));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeThick);
        // The arc fades as it grows: 0° gives 255 and 180° gives 127. At 324° the value would be
        // 28, so it is raised to 40.
        int alpha = (int) (255 * ((360 - sweepAngle) / 360));
        paint.setAlpha(alpha < 40 ? 40 : alpha);
        // The arc starts at -90, the top, and runs clockwise by sweepAngle inside a square centred
        // on the view.
        canvas.drawArc(new RectF(getWidth() / 2 - radius, getHeight() / 2 - radius, getWidth() / 2 + radius, getHeight() / 2 + radius),
                -90, sweepAngle, false, paint);
    }

    private void drawSlider(Canvas canvas) {
        paint.setColor(bgColor);
        paint.setStrokeWidth(strokeThin);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(0xff);
        PointF pos = polarToPoint(dpToPx(getContext(), circleRadiusDp), (int) sweepAngle);
        int radius = 16;
        canvas.drawCircle(getWidth() / 2 + pos.x, getHeight() / 2 + pos.y, radius, paint);

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeThick);
        int alpha = (int) (255 * ((360 - sweepAngle) / 360));
        paint.setAlpha(alpha < 40 ? 40 : alpha);
        canvas.drawCircle(getWidth() / 2 + pos.x, getHeight() / 2 + pos.y, radius, paint);
    }

    private void drawScore(Canvas canvas) {
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeThin);
        paint.setTextSize(spToPx(getContext(), 30));
        float textWidth = measureTextWidth(paint, String.valueOf(score));
        float textHeight = getTextHeight(paint);

        // The step is sized so the 20-frame slide lands on the target. With width 1080, text width
        // 60 and ToastUtils returning 150, stepX is (540 - 30 - 150) / 20 = 18, which moves textX
        // from 510 to 150.
        if (stepX == 0) {
            stepX = (getWidth() / 2f - textWidth / 2f - ToastUtils.dpToPx(getContext(), 50)) / frameCount;
        }
        if (stepY == 0) {
            // stepY likewise brings textY from the centre to textHeight + 50 pixels from the top.
            stepY = (getHeight() / 2f - textHeight / 2f - 50) / frameCount;
        }

        if (state == BindState.loading) {
            textX = getWidth() / 2 - textWidth / 2;
        }
        if (state == BindState.loading) {
            textY = getHeight() / 2 + textHeight / 2;
        }

        // The full height is only known while loading. moveDistance leaves textHeight + 100 pixels
        // for the collapsed view.
        if (state == BindState.loading) {
            viewHeight = getHeight();
            layoutHeight = viewHeight;
            moveDistance = viewHeight - textHeight - 100;
        }
        canvas.drawText(String.valueOf(score), textX, textY, paint);

        paint.setTextSize(spToPx(getContext(), 29));
        // The suffix sits 16 px after the number, on the same baseline.
        canvas.drawText("s", textX + textWidth + 16, textY, paint);
    }

    private void drawCheckItem(Canvas canvas) {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(spToPx(getContext(), 12));
        int margin = dpToPx(getContext(), 16);
        canvas.drawText(checkItemText, margin, getHeight() - margin, paint);
    }

    private void drawRecheck(Canvas canvas) {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeThin);

        int strokeMargin = 50;

        // Because moveDistance is viewHeight - textHeight - 100, this is textHeight - 8, which
        // fits the button inside the collapsed row.
        int circleHeight = (int) (viewHeight - moveDistance - 108);
        int circleRadius = circleHeight / 2;
        int circleDiameter = circleRadius * 2;

        // The pill is three diameters wide: a left half-circle, two straight edges from one radius
        // to five radii, and a right half-circle.
        int rectWidth = circleDiameter * 3;

        int startX = getWidth() - rectWidth - ToastUtils.dpToPx(getContext(), 40);
        RectF arcRect = new RectF(startX, strokeMargin, startX + circleDiameter, strokeMargin + circleDiameter);
        // Starting at the top, -180 sweeps counter-clockwise through the left side; the arc below
        // sweeps +180 through the right side.
        canvas.drawArc(arcRect, -90, -180, false, paint);

        RectF arcRect2 = new RectF(startX + circleRadius * 4, strokeMargin, startX + circleRadius * 6, strokeMargin + circleDiameter);
        canvas.drawArc(arcRect2, -90, 180, false, paint);

        canvas.drawLine(startX + circleRadius, strokeMargin, startX + 5 * circleRadius, strokeMargin, paint);
        canvas.drawLine(startX + circleRadius, strokeMargin + circleHeight, startX + 5 * circleRadius, strokeMargin + circleHeight, paint);


        paint.setTextSize(ToastUtils.spToPx(getContext(), 18));
        paint.setStyle(Paint.Style.FILL);
        String reString = "重新体检";
        float reTextWidth = measureTextWidth(paint, reString);
        int margin = (int) ((rectWidth - reTextWidth) / 2f);
        // Centres the label vertically: its baseline sits (circleHeight - textHeight) / 2 above
        // the pill's bottom edge.
        int baseY = strokeMargin + circleHeight - (int) ((circleHeight - getTextHeight(paint)) / 2f);
        canvas.drawText(reString, startX + margin, baseY, paint);
    }

    private PointF polarToPoint(float r, int deg) {
        deg = deg - 90;
        PointF out = new PointF();
        out.x = (float) (Math.cos(deg * 3.1415925f / 180) * r);
        out.y = (float) (Math.sin(deg * 3.1415925f / 180) * r);
        return out;
    }

    public void setCheckItemText(String name) {
        checkItemText = name;
    }

    public void startLoading() {
        resetState();
        state = BindState.loading;
        invalidate();
    }

    public void finishLoading() {
        state = BindState.finish;
    }

    public void decreaseScore(int amount) {
        score--;
        invalidate();
    }

    public int getScore() {
        return score;
    }

    public void addOffset(int value) {
        offset += value;
    }

    /**
     * Reverses the move slide, using the steps and moveDistance left by the last loading pass.
     */
    public void startInit() {
        state = BindState.init;
        invalidate();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps the UP that follows a DOWN coming to this view. A
        // tap counts only if both land in the button area while in reload.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDown = isInRecheckArea(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                isUp = isInRecheckArea(event.getX(), event.getY());
                if (isDown && isUp) {
                    if (state == BindState.reload && recheckListener != null) {
                        recheckListener.onRecheck();
                    }
                }
                break;
        }
        return true;
    }

    public void setOnRecheckListener(RecheckListener recheckListener) {
        this.recheckListener = recheckListener;
    }

    public void setOnBgColorChangeListener(BgColorChangeListener bgColorListener) {
        this.bgColorListener = bgColorListener;
    }

    public interface RecheckListener {
        void onRecheck();
    }

    /**
     * The hit box is six radii wide and two radii tall from y = 50, with its right edge 100 px
     * from the view's right. With the collapsed height, the radius works out to textHeight / 2.
     */
    private boolean isInRecheckArea(float x, float y) {
        int strokeMargin = 50;
        int margin = 100;
        int circleRadius = (int) (viewHeight - moveDistance - margin) / 2;

        int rectWidth = circleRadius * 6;

        int startX = getWidth() - rectWidth - margin;
        RectF rectF = new RectF(startX, strokeMargin, startX + rectWidth, strokeMargin + circleRadius * 2);
        return rectF.contains(x, y);
    }
}
