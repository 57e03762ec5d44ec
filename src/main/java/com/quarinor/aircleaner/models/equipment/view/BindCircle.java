/*
 * Draws an animated check display. onDraw picks what to draw on each frame from a BindState: a
 * faint ring with a spinning, fading arc and the score centred inside, or a 20-frame slide that
 * shrinks the view while moving the score toward the top left, or a rounded recheck button. Most
 * states end onDraw with invalidate(), so the animation keeps drawing itself frame after frame.
 * The wait and reload states stop this loop until something else invalidates the view. drawScore
 * records the view height and text metrics during loading, and the slide, the button and the tap
 * hit-test all reuse those recorded fields.
 */
package com.quarinor.aircleaner.models.equipment.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.quarinor.aircleaner.R;
import com.quarinor.library.utils.ToastUtils;

public class BindCircle extends View
{
    /**
     * One Paint is shared by every draw helper, so each helper sets its own colour, style, width
     * and size rather than relying on what the previous helper left behind.
     */
    Paint paint;
    /**
     * viewHeight and targetOffset are recorded from getHeight() on each loading frame;
     * targetOffset is how far the height shrinks during move, and currentHeight is the height
     * pushed through layout params while animating.
     */
    int viewHeight = 0;
    float targetOffset = 0;
    float currentHeight = 0;
    private BindState state = BindState.wait;
    private float circleRadius = 76;
    int strokeWidth = 4;
    int arcStrokeWidth = 6;
    private int placeholderValue = -1;
    /**
     * Arc length in degrees: it grows by 6 on each loading or finish frame and wraps to 0 at 360,
     * so one full turn takes 60 frames.
     */
    float sweepAngle = 0;
    private String checkItemText = "";
    private int score = 30;
    int circleMargin = 50;
    int circleAlpha = 20;
    private int counter = 0;
    /**
     * Per-frame offsets of the score text during move and init; 0 means not computed yet, which
     * makes drawScore recalculate them on its next call.
     */
    float stepX = 0;
    float stepY = 0;
    float textX = 0;
    float textY = 0;
    int remainingFrames = 20;
    /**
     * A tap counts only when both the press and the release land inside the recheck area.
     */
    private boolean touchDown = false;
    private boolean touchUp = false;
    int bgColor = Color.parseColor("#ee5859");
    private BgColorChangeListener bgColorChangeListener;
    private RecheckListener recheckListener;

    public BindCircle(Context context)
    {
        super(context);
        initView();
    }

    public BindCircle(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    /**
     * Returns the distance from the top of the text to the baseline minus the descent (ascent is
     * negative), so ascent -80 and descent 20 give 60; callers add half of it to the centre y to
     * get a baseline that roughly centres the digits.
     */
    public static float getTextHeight(Paint paint)
    {
        Paint.FontMetrics fm = paint.getFontMetrics();

        return -fm.descent - fm.ascent;
    }

    public static float measureTextWidth(Paint paint, String string)
    {
        return paint.measureText(string);
    }

    /**
     * Scales by screen density and adds 0.5 before truncating, so the result rounds to the nearest
     * pixel: 50 dp at density 2.625 gives 131.25 + 0.5, which becomes 131.
     */
    public static int dpToPx(Context context, float dp)
    {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5F);
    }

    private void initView()
    {
        initPaint();
        resetState();
    }

    private void drawBackgroundCircle(Canvas canvas)
    {
        paint.setColor(getResources().getColor(R.color.gray_line2));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAlpha(circleAlpha);

        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, dpToPx(getContext(), circleRadius), paint);
    }

    private boolean isInRecheckArea(float x, float y)
    {
        // viewHeight - targetOffset - 100 equals the score's text height from the last loading
        // frame. With a text height of 80, the box runs from width - 340 to width - 100 across and
        // from 50 to 130 down. Before any loading frame both fields are 0, the box's left lies
        // beyond its right, and no point is inside.
        int diameter = (int) (viewHeight - targetOffset - 100) / 2;
        int arcWidth = 2 * diameter;
        int arcLeft = getWidth() - 2 * arcWidth - arcWidth - 100;
        int arcRight = arcLeft + arcWidth * 3;
        int arcTop = 50;
        int arcBottom = arcTop + arcWidth;
        RectF area = new RectF(arcLeft, arcTop, arcRight, arcBottom);

        return area.contains(x, y);
    }

    public static int spToPx(Context context, float sp)
    {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5F);
    }

    private void initPaint()
    {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
    }

    private void drawProgressArc(Canvas canvas)
    {
        paint.setColor(this.getResources().getColor(R.color.theme_orange));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(arcStrokeWidth);
        // The arc fades as it grows: 180 degrees gives alpha 127. Past about 303 degrees the value
        // would drop below 40, so it is held at 40.
        int alpha = (int) ((360.0F - sweepAngle) / 360.0F * 255.0F);
        alpha = alpha < 40 ? 40 : alpha;
        paint.setAlpha(alpha);
        RectF rect = null;
        int radius = dpToPx(getContext(), circleRadius);
        rect = new RectF(getWidth() / 2 - radius, getHeight() / 2 - radius, getWidth() / 2 + radius, getHeight() / 2 + radius);

        // The arc starts at -90 degrees, the 12 o'clock position, and sweeps clockwise.
        canvas.drawArc(rect, -90.0F, sweepAngle, false, paint);
    }

    private void resetState()
    {
        // Zeroing stepX and stepY forces drawScore to recompute the slide steps for the current
        // size; state, textX, textY and the recorded heights are left untouched.
        counter = 0;
        score = 30;
        circleAlpha = 80;
        sweepAngle = 0;
        remainingFrames = 20;
        stepX = 0;
        stepY = 0;
        bgColor = Color.parseColor("#ee5859");
    }

    private void drawScore(Canvas canvas)
    {
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
        paint.setTextSize(spToPx(getContext(), 30));

        String strScore = String.valueOf(score);
        float scoreTextWidth = measureTextWidth(paint, strScore);
        float textHeight = getTextHeight(paint);

        // Works out the slide step only once: the distance from the centred text to the left end
        // point, split over the remaining frames. With width 1080, text 100 wide and an end point
        // of 150 px, the step is (540 - 50 - 150) / 20 = 17 px per frame.
        if (stepX == 0)
        {
            int endX = ToastUtils.dpToPx(getContext(), 50);
            stepX = (getWidth() / 2.0f - scoreTextWidth / 2.0f - endX) / remainingFrames;
        }

        if (stepY == 0)
        {
            stepY = (getHeight() / 2.0f - textHeight / 2.0f - 50) / remainingFrames;
        }

        // While loading, the text is re-centred and the heights are recorded on every frame; the
        // other states reuse the last recorded values and the text position that onDraw moves.
        if (state == BindState.loading)
        {
            textX = getWidth() / 2 - scoreTextWidth / 2;
        }

        if (state == BindState.loading)
        {
            textY = getHeight() / 2 + textHeight / 2;
        }

        if (state == BindState.loading)
        {
            viewHeight = getHeight();
            currentHeight = viewHeight;
            // After the move, the height ends at textHeight + 100: a 600 px view with 80 px text
            // gives a targetOffset of 420.
            targetOffset = viewHeight - textHeight - 100;
        }

        canvas.drawText(strScore, textX, textY, paint);

        paint.setTextSize(spToPx(getContext(), 29));
        canvas.drawText("s", textX + scoreTextWidth + 16, textY, paint);
    }

    private void drawCheckItemText(Canvas canvas)
    {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(spToPx(getContext(), 12));
        int margin = dpToPx(getContext(), 16);
        canvas.drawText(checkItemText, margin, getHeight() - margin, paint);
    }

    private void drawRecheckButton(Canvas canvas)
    {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        // buttonHeight is the recorded text height minus 8, because viewHeight - targetOffset
        // equals textHeight + 100; arcWidth is the end-cap radius, and the button is six radii
        // wide. With text height 80 this gives height 72, radius 36 and width 216, with the right
        // edge 40 dp in from the view's right side.
        int buttonHeight = (int) (viewHeight - targetOffset - 108);
        int arcWidth = buttonHeight / 2;
        int arcLeft = getWidth() - arcWidth * 6 - ToastUtils.dpToPx(getContext(), 40);
        int arcTop = 50;
        int arcBottom = arcTop + arcWidth * 2;
        int lineBottom = arcTop + buttonHeight;

        // The left cap sweeps counter-clockwise from 12 o'clock around the left side and the right
        // cap sweeps clockwise; the two lines join the cap centres along the top and bottom.
        canvas.drawArc(new RectF(arcLeft, arcTop, arcLeft + arcWidth * 2, arcBottom), -90, -180, false, paint);

        canvas.drawArc(new RectF(arcLeft + arcWidth * 4, arcTop, arcLeft + arcWidth * 6, arcBottom), -90, 180, false, paint);

        canvas.drawLine(arcLeft + arcWidth, arcTop, arcLeft + arcWidth * 5, arcTop, paint);

        canvas.drawLine(arcLeft + arcWidth, lineBottom, arcLeft + arcWidth * 5, lineBottom, paint);

        paint.setTextSize(ToastUtils.spToPx(getContext(), 18));
        paint.setStyle(Paint.Style.FILL);

        String restart = "重新体检";
        int restartX = arcLeft + (int) ((arcWidth * 6 - measureTextWidth(paint, restart)) / 2);
        // The baseline sits half the leftover height above the bottom line, which places the label
        // midway between the two lines.
        int restartY = lineBottom - (int) ((buttonHeight - getTextHeight(paint)) / 2);
        canvas.drawText(restart, restartX, restartY, paint);
    }

    private int getCircleRadius()
    {
        // Fits a circle inside the shorter side minus circleMargin: a 1080 x 600 view gives 300 -
        // 50 = 250.
        return Math.min(getWidth(), getHeight()) / 2 - circleMargin;
    }

    public int getBgColor()
    {
        return bgColor;
    }

    public int getScore()
    {
        return score;
    }

    @Override protected void onDraw(Canvas canvas)
    {
        // Returns without calling invalidate, so no more frames are drawn until something else
        // invalidates the view.
        if (state == BindState.wait)
        {
            resetState();
            return;
        }
        else if (state == BindState.loading)
        {
            drawBackgroundCircle(canvas);
            drawProgressArc(canvas);
            drawScore(canvas);
            drawCheckItemText(canvas);
            sweepAngle += 6.0F;

            if (sweepAngle >= 360.0F)
            {
                sweepAngle = 0;
            }
        }
        else if (state == BindState.finish)
        {
            drawBackgroundCircle(canvas);
            drawScore(canvas);
            sweepAngle += 6.0F;

            if (sweepAngle >= 360.0F)
            {
                sweepAngle = 0;
            }
        }
        else if (state == BindState.move)
        {
            // Each of the 20 frames moves the text one step toward the top left and cuts the
            // height by a twentieth of targetOffset; the new full-width LinearLayout params
            // request a relayout at that height.
            if (remainingFrames > 0)
            {
                remainingFrames--;
                textX -= stepX;
                textY -= stepY;
                drawScore(canvas);
                currentHeight -= targetOffset / 20;
                this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) currentHeight));
            }
            else
            {
                // On the frame where the count runs out, nothing is drawn and the state switches;
                // the trailing invalidate then draws reload.
                state = BindState.reload;
            }
        }
        else if (state == BindState.reload)
        {
            // Refills the frame count for a later init, then returns before invalidate, so the
            // finished layout stays still.
            remainingFrames = 20;

            drawScore(canvas);
            drawRecheckButton(canvas);

            return;
        }
        else if (state == BindState.init)
        {
            // Runs the move steps in reverse: the height grows back by the same twentieth and the
            // text steps back toward the centre.
            if (remainingFrames > 0)
            {
                remainingFrames--;
                currentHeight += targetOffset / 20;
                this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) currentHeight));
                textX += stepX;
                textY += stepY;
                drawScore(canvas);
            }
            else
            {
                // Score and alpha restart before loading resumes, but sweepAngle keeps its old
                // value.
                counter = 0;
                score = 30;
                circleAlpha = 80;
                state = BindState.loading;
            }
        }

        this.invalidate();
    }

    @Override public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                touchDown = isInRecheckArea(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                touchUp = isInRecheckArea(event.getX(), event.getY());

                if (touchDown && touchUp && state == BindState.reload && recheckListener != null)
                {
                    recheckListener.onRecheck();
                }

                break;
            default:
                break;
        }

        // Returning true for every event keeps this view receiving the gesture; without it, no
        // ACTION_UP would follow an ACTION_DOWN.
        return true;
    }

    public void setCheckItemText(String checkItemText)
    {
        this.checkItemText = checkItemText;
    }

    public void setOnBgColorChangeListener(BgColorChangeListener listener)
    {
        bgColorChangeListener = listener;
    }

    public void setOnRecheckListener(RecheckListener listener)
    {
        recheckListener = listener;
    }

    /** Leaves the wait state: the arc spins until finishLoading. */
    public void startLoading()
    {
        resetState();
        state = BindState.loading;
        // Needed to restart drawing, because the wait branch stopped asking for frames.
        invalidate();
    }

    public void finishLoading()
    {
        // No invalidate is needed here: the loading loop is still redrawing, so the next frame
        // picks up finish.
        state = BindState.finish;
    }

    public void decreaseScore(int amount)
    {
        // There is no lower bound. If the state is wait, the repaint runs resetState, which puts
        // the score back to 30.
        score -= amount;
        invalidate();
    }

    enum BindState
    {
        wait, loading, finish, move, reload, init
    }

    public interface RecheckListener
    {
        void onRecheck();
    }

    public interface BgColorChangeListener
    {
    }
}
