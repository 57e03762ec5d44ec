// Stand-in for MPAndroidChart (chart library), the vendor's modified v3 build that the app uses.
// It is not the library: only the members the app calls.
package com.github.mikephil.charting.components;

/** A y axis; the chart has a left and a right one. Labels are drawn beside the content area. */
public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency side;
    private float spaceTopPercent = 10f;
    private float xOffsetDp = 5f;

    public YAxis(AxisDependency side) {
        this.side = side;
    }

    public AxisDependency getSide() {
        return side;
    }

    /** Space above the largest value, in percent of the data range, when no maximum is set. */
    public void setSpaceTop(float percent) {
        spaceTopPercent = percent;
    }

    /** Gap between the labels and the content area in dp. */
    public void setXOffset(float offsetDp) {
        xOffsetDp = offsetDp;
    }

    public float getSpaceTopPercent() {
        return spaceTopPercent;
    }

    public float getXOffsetDp() {
        return xOffsetDp;
    }
}
