// Stand-in for MPAndroidChart (chart library), the vendor's modified v3 build that the app uses.
// It is not the library: only the members the app calls.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

/**
 * The chart's size, its content area (where data is drawn) and the horizontal zoom: scale
 * (1 = whole x range visible) and translation in pixels (0 = left end of the data at the left
 * edge of the content area).
 */
public class ViewPortHandler {

    private static final float TOLERANCE = 0.5f;

    private final RectF content = new RectF();
    private float chartWidth;
    private float chartHeight;
    private float scaleX = 1f;
    private float transX;
    private float minScaleX = 1f;
    private float maxScaleX = Float.MAX_VALUE;
    private float offsetX;

    public void setChartDimens(float width, float height) {
        // Here only the size is stored and the content rect stays as it was; the library
        // re-applies the current offsets to the new size at once.
        chartWidth = width;
        chartHeight = height;
    }

    public void restrainViewPort(float left, float top, float right, float bottom) {
        content.set(left, top, chartWidth - right, chartHeight - bottom);
        limit();
    }

    public float getChartWidth() {
        return chartWidth;
    }

    public float getChartHeight() {
        return chartHeight;
    }

    public float contentLeft() {
        return content.left;
    }

    public float contentTop() {
        return content.top;
    }

    public float contentRight() {
        return content.right;
    }

    public float contentBottom() {
        return content.bottom;
    }

    public RectF getContentRect() {
        return content;
    }

    /** Extra x offset in pixels that the renderer takes off value labels. */
    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public boolean isInBoundsLeft(float x) {
        return x + TOLERANCE >= content.left;
    }

    public boolean isInBoundsRight(float x) {
        return x - TOLERANCE <= content.right;
    }

    public boolean isInBoundsTop(float y) {
        return y + TOLERANCE >= content.top;
    }

    public boolean isInBoundsBottom(float y) {
        return y - TOLERANCE <= content.bottom;
    }

    public boolean isInBoundsY(float y) {
        return isInBoundsTop(y) && isInBoundsBottom(y);
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getTransX() {
        return transX;
    }

    public void setMinMaxScaleX(float min, float max) {
        minScaleX = Math.max(1f, min);
        // Here a max of 0 pins the zoom at the min; the library treats 0 as no upper limit.
        maxScaleX = Math.max(minScaleX, max);
        limit();
    }

    /** Zooms horizontally by factor, keeping the pixel x focusX in place. */
    public void zoomX(float factor, float focusX) {
        float newScale = Math.max(minScaleX, Math.min(maxScaleX, scaleX * factor));
        float applied = newScale / scaleX;
        transX = focusX - content.left - (focusX - content.left - transX) * applied;
        scaleX = newScale;
        limit();
    }

    /** Moves the content by dx pixels. */
    public void translateX(float dx) {
        transX += dx;
        limit();
    }

    /** Takes scale and translation from the given matrix (a new Matrix resets the zoom). */
    public void refresh(Matrix matrix, View chart, boolean invalidate) {
        float[] values = new float[9];
        matrix.getValues(values);
        // Here only the x scale and translation are taken; the library keeps the whole matrix, y
        // zoom included.
        scaleX = values[Matrix.MSCALE_X] == 0f ? 1f : values[Matrix.MSCALE_X];
        transX = values[Matrix.MTRANS_X];
        limit();
        if (invalidate) {
            chart.invalidate();
        }
    }

    private void limit() {
        scaleX = Math.max(minScaleX, Math.min(maxScaleX, scaleX));
        float minTrans = content.width() * (1f - scaleX);
        transX = Math.max(minTrans, Math.min(0f, transX));
    }
}
