// Stand-in for MPAndroidChart (chart library), the vendor's modified v3 build that the app uses.
// It is not the library: only the members the app calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/** An axis: its range (from the data unless set), label count, label formatter and lines. */
public abstract class AxisBase extends ComponentBase {

    protected IAxisValueFormatter valueFormatter;
    protected boolean customMinimum;
    protected boolean customMaximum;
    protected float axisMinimum;
    protected float axisMaximum;
    protected int labelCount = 6;
    protected boolean drawGridLines = true;
    protected boolean drawAxisLine = true;

    public void setAxisMinimum(float min) {
        customMinimum = true;
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        customMaximum = true;
        axisMaximum = max;
    }

    public void setLabelCount(int count) {
        labelCount = Math.max(2, Math.min(25, count));
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** Whether grid lines are drawn at the labels. */
    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    /** Whether the axis line is drawn. */
    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    /**
     * Range of the axis: the set minimum/maximum, else dataMin/dataMax widened by the given
     * space; an empty range is widened by 1 on each side. Returns {min, max}.
     */
    public float[] computeRange(float dataMin, float dataMax, float spaceBelow, float spaceAbove) {
        float min = customMinimum ? axisMinimum : dataMin - spaceBelow;
        float max = customMaximum ? axisMaximum : dataMax + spaceAbove;
        // Unlike MPAndroidChart, which widens any zero range by 1 at both ends, set bounds
        // included, and leaves an inverted range alone, here a set minimum of 5 and maximum of 5
        // give {5, 7}, not {4, 6}.
        if (max - min <= 0f) {
            if (!customMinimum) {
                min -= 1f;
            }
            if (!customMaximum || max - min <= 0f) {
                max = min + 2f;
            }
        }
        return new float[] {min, max};
    }
}
