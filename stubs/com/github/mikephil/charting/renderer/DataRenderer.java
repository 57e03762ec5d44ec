// Stand-in for MPAndroidChart (chart library), the vendor's modified v3 build that the app uses.
// It is not the library: only the members the app calls.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Base of the data renderer: paints, the animator, the view port and the visible entry range. */
public abstract class DataRenderer {

    /** Values are drawn only while fewer entries than this (times the zoom) are in the data. */
    private static final int MAX_VISIBLE_VALUES = 100;

    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected Paint mRenderPaint;
    protected Paint mValuePaint;
    protected XBounds mXBounds = new XBounds();

    public DataRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
        mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRenderPaint.setStyle(Paint.Style.FILL);
        // The value paint gets no default colour or text size here; the library starts it at
        // rgb(63, 63, 63) and 9dp.
        mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
    }

    public abstract void initBuffers();

    public abstract void drawData(Canvas canvas);

    public abstract void drawValues(Canvas canvas);

    public abstract void drawExtras(Canvas canvas);

    public abstract void drawHighlighted(Canvas canvas, Highlight[] indices);

    protected boolean isDrawingValuesAllowed(LineDataProvider chart) {
        // The limit is fixed at 100 here; the library reads the chart's max visible count instead,
        // which defaults to 100 and can be changed per chart.
        return chart.getLineData().getEntryCount() < MAX_VISIBLE_VALUES * mViewPortHandler.getScaleX();
    }

    protected boolean shouldDrawValues(ILineDataSet set) {
        return set.isVisible() && (set.isDrawValuesEnabled() || set.isDrawIconsEnabled());
    }

    protected void applyValueTextStyle(ILineDataSet set) {
        // Only the text size is applied here; the library also sets the data set's value typeface
        // on the paint.
        mValuePaint.setTextSize(set.getValueTextSize());
    }

    /** Draws the formatted value centred at (x, y). */
    public void drawValue(Canvas canvas, IValueFormatter formatter, float value, Entry entry,
                          int dataSetIndex, float x, float y, int color) {
        mValuePaint.setColor(color);
        canvas.drawText(formatter.getFormattedValue(value, entry, dataSetIndex, mViewPortHandler),
                x, y, mValuePaint);
    }

    /** Whether the entry lies in the part of the data set the x animation has revealed. */
    protected boolean isInBoundsX(Entry entry, ILineDataSet set) {
        if (entry == null) {
            return false;
        }
        float index = set.getEntryIndex(entry);
        // Here an entry missing from the set (index -1) counts as out of bounds; the library's
        // check has no lower bound, so it lets that entry through.
        return index >= 0 && index < set.getEntryCount() * mAnimator.getPhaseX();
    }

    /** The entry indices of a data set that fall in the visible x range. */
    protected class XBounds {

        /** first visible entry index */
        public int min;
        /** last visible entry index */
        public int max;
        /** max - min, shortened by the x animation */
        public int range;

        public void set(LineDataProvider chart, ILineDataSet dataSet) {
            float phaseX = Math.max(0f, Math.min(1f, mAnimator.getPhaseX()));
            min = lastIndexAtOrBelow(dataSet, chart.getLowestVisibleX());
            max = firstIndexAtOrAbove(dataSet, chart.getHighestVisibleX());
            range = (int) ((max - min) * phaseX);
        }

        private int lastIndexAtOrBelow(ILineDataSet set, float x) {
            int result = 0;
            for (int i = 0; i < set.getEntryCount(); i++) {
                if (set.getEntryForIndex(i).getX() <= x) {
                    result = i;
                } else {
                    break;
                }
            }
            return result;
        }

        private int firstIndexAtOrAbove(ILineDataSet set, float x) {
            int last = Math.max(0, set.getEntryCount() - 1);
            for (int i = 0; i <= last; i++) {
                if (set.getEntryForIndex(i).getX() >= x) {
                    return i;
                }
            }
            return last;
        }
    }
}
