// Stand-in for MPAndroidChart (chart library), the vendor's modified v3 build that the app uses.
// It is not the library: only the members the app calls.
package com.github.mikephil.charting.utils;

/** A float point. */
public class MPPointF {

    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** A copy of the given point. */
    public static MPPointF getInstance(MPPointF copy) {
        // A new object on every call here; the library takes points from a shared pool.
        return new MPPointF(copy.x, copy.y);
    }

    /** Points are not pooled here; nothing to give back. */
    public static void recycleInstance(MPPointF instance) {
    }
}
