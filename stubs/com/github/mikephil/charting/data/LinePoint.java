// Stand-in for MPAndroidChart (chart library), the vendor's modified v3 build that the app uses.
// It is not the library: only the members the app calls.
package com.github.mikephil.charting.data;

/** A power marker of the line: its entry index and type (0 = power on, 1 = power off). */
public class LinePoint {

    private int index;
    private int type;

    public LinePoint() {
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
