// Stand-in for MPAndroidChart (chart library), the vendor's modified v3 build that the app uses.
// It is not the library: only the members the app calls.
package com.github.mikephil.charting.data;

import java.util.Comparator;

/** Orders power markers by entry index. */
public class LinePointComparator implements Comparator<LinePoint> {

    @Override
    public int compare(LinePoint first, LinePoint second) {
        return Integer.compare(first.getIndex(), second.getIndex());
    }
}
