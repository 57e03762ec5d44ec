// Stand-in for MPAndroidChart (chart library), the vendor's modified v3 build that the app uses.
// It is not the library: only the members the app calls.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/** A list of entries ordered by x. */
public interface IDataSet {

    int getEntryCount();

    Entry getEntryForIndex(int index);

    /** The entry whose x is closest to xValue; among equal x, the one whose y is closest. */
    Entry getEntryForXValue(float xValue, float closestToY);

    /** Index of the given entry in the data set, or -1 if it is not there. */
    int getEntryIndex(Entry entry);

    boolean isVisible();

    boolean isHighlightEnabled();

    /** Sets whether touches highlight entries of this set. */
    void setHighlightEnabled(boolean enabled);

    /** Largest x of the entries (0 when empty). */
    float getXMax();

    /** Smallest x of the entries (0 when empty). */
    float getXMin();

    /** Largest y of the entries (0 when empty). */
    float getYMax();

    /** Smallest y of the entries (0 when empty). */
    float getYMin();
}
