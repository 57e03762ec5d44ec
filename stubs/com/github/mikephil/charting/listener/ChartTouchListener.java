// Stand-in for MPAndroidChart (chart library), the vendor's modified v3 build that the app uses.
// It is not the library: only the members the app calls.
package com.github.mikephil.charting.listener;

/** Holds the kinds of touch gesture a chart reports. */
public final class ChartTouchListener {

    public enum ChartGesture {
        /**
         * The library's enum also has X_ZOOM, Y_ZOOM and ROTATE.
         */
        NONE, DRAG, PINCH_ZOOM, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }

    private ChartTouchListener() {
    }
}
