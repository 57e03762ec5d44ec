// Stand-in for MPAndroidChart (chart library), the vendor's modified v3 build that the app uses.
// It is not the library: only the members the app calls.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.Path;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/** Maps values (x, y) to pixels in the content area, taking the zoom into account. */
public class Transformer {

    private final ViewPortHandler viewPort;
    private float xMin;
    private float xRange = 1f;
    private float yMin;
    private float yRange = 1f;
    private final Matrix matrix = new Matrix();

    public Transformer(ViewPortHandler viewPort) {
        this.viewPort = viewPort;
    }

    /** Sets the value ranges that fill the content area. */
    public void prepare(float xMin, float xRange, float yMin, float yRange) {
        this.xMin = xMin;
        // Here a zero or negative range counts as 1; in the library a zero range gives a scale of
        // 0, so every value maps onto one pixel line.
        this.xRange = xRange > 0 ? xRange : 1f;
        this.yMin = yMin;
        this.yRange = yRange > 0 ? yRange : 1f;
    }

    private float pixelsPerX() {
        return viewPort.getContentRect().width() / xRange * viewPort.getScaleX();
    }

    private float pixelsPerY() {
        // Here the y zoom is ignored; the library's transformer also applies the chart's y scale
        // and translation.
        return viewPort.getContentRect().height() / yRange;
    }

    public float pixelX(float x) {
        return viewPort.contentLeft() + viewPort.getTransX() + (x - xMin) * pixelsPerX();
    }

    public float pixelY(float y) {
        return viewPort.contentBottom() - (y - yMin) * pixelsPerY();
    }

    /** The x value at the given pixel x. */
    public float valueX(float pixelX) {
        return xMin + (pixelX - viewPort.contentLeft() - viewPort.getTransX()) / pixelsPerX();
    }

    /** The y value at the given pixel y. */
    public float valueY(float pixelY) {
        return yMin + (viewPort.contentBottom() - pixelY) / pixelsPerY();
    }

    /** Converts x,y pairs in place. */
    public void pointValuesToPixel(float[] points) {
        for (int i = 0; i + 1 < points.length; i += 2) {
            points[i] = pixelX(points[i]);
            points[i + 1] = pixelY(points[i + 1]);
        }
    }

    /** Converts the path in place. */
    public void pathValueToPixel(Path path) {
        matrix.reset();
        matrix.postTranslate(-xMin, -yMin);
        matrix.postScale(pixelsPerX(), -pixelsPerY());
        matrix.postTranslate(viewPort.contentLeft() + viewPort.getTransX(), viewPort.contentBottom());
        path.transform(matrix);
    }

    public MPPointD getPixelForValues(float x, float y) {
        return new MPPointD(pixelX(x), pixelY(y));
    }

    /**
     * Pixel x,y pairs of the entries from index from to index to (inclusive); with phaseX below 1
     * only the first part of them, and y scaled by phaseY.
     */
    public float[] generateTransformedValuesLine(ILineDataSet dataSet, float phaseX, float phaseY,
                                                 int from, int to) {
        int count = Math.max(0, (int) ((to - from) * phaseX) + 1);
        float[] values = new float[count * 2];
        for (int i = 0; i < count; i++) {
            Entry entry = dataSet.getEntryForIndex(from + i);
            if (entry != null) {
                values[i * 2] = entry.getX();
                values[i * 2 + 1] = entry.getY() * phaseY;
            }
        }
        pointValuesToPixel(values);
        return values;
    }
}
