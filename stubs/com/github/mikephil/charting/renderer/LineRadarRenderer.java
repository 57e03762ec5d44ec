// Stand-in for MPAndroidChart (chart library), the vendor's modified v3 build that the app uses.
// It is not the library: only the members the app calls.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Adds the filling of closed paths to the data renderer. */
public abstract class LineRadarRenderer extends DataRenderer {

    public LineRadarRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
    }

    /** Fills the path with the drawable stretched over the content area. */
    protected void drawFilledPath(Canvas canvas, Path filledPath, Drawable drawable) {
        RectF content = mViewPortHandler.getContentRect();
        drawFilledPath(canvas, filledPath, drawable, new Rect((int) content.left, (int) content.top,
                (int) content.right, (int) content.bottom));
    }

    /** Fills the path with the colour at the given alpha (0 to 255). */
    protected void drawFilledPath(Canvas canvas, Path filledPath, int fillColor, int fillAlpha) {
        int color = (fillAlpha << 24) | (fillColor & 0xFFFFFF);
        Paint.Style previousStyle = mRenderPaint.getStyle();
        int previousColor = mRenderPaint.getColor();
        mRenderPaint.setStyle(Paint.Style.FILL);
        mRenderPaint.setColor(color);
        // The fill is always drawn with the paint here; from API 18 the library instead clips to
        // the path and fills with drawColor.
        canvas.drawPath(filledPath, mRenderPaint);
        mRenderPaint.setColor(previousColor);
        mRenderPaint.setStyle(previousStyle);
    }

    /** Fills the path with the drawable stretched over the given bounds. */
    protected void drawFilledPath(Canvas canvas, Path filledPath, Drawable drawable, Rect bounds) {
        // Here nothing checks the API level; the library throws below API 18, where it does not
        // clip to a path.
        int saveId = canvas.save();
        canvas.clipPath(filledPath);
        drawable.setBounds(bounds);
        drawable.draw(canvas);
        canvas.restoreToCount(saveId);
    }
}
