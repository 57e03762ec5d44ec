// Stand-in for MPAndroidChart (chart library), the vendor's modified v3 build that the app uses.
// It is not the library: only the members the app calls.
package com.github.mikephil.charting.data;

/** Entry with a high value; its y is the high. */
public class CandleEntry extends Entry {

    private final float high;

    public CandleEntry(float x, float high) {
        // Here y is the high; a CandleEntry in MPAndroidChart uses (high + low) / 2.
        super(x, high);
        this.high = high;
    }

    public float getHigh() {
        return high;
    }
}
