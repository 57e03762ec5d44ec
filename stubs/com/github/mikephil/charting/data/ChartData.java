// Stand-in for MPAndroidChart (chart library), the vendor's modified v3 build that the app uses.
// It is not the library: only the members the app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/** Chart data: the data sets of a chart and their common x and y extent. */
public class ChartData<T extends IDataSet> {

    protected final List<T> dataSets;

    public ChartData(List<T> dataSets) {
        this.dataSets = dataSets == null ? new ArrayList<T>() : dataSets;
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    /** The data set at index, or null if there is none. */
    public T getDataSetByIndex(int index) {
        return index >= 0 && index < dataSets.size() ? dataSets.get(index) : null;
    }

    /** Entries in all data sets. */
    public int getEntryCount() {
        int count = 0;
        for (T set : dataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    /** {xMin, xMax, yMin, yMax} over all non-empty data sets; zeros if there are none. */
    public float[] getExtent() {
        float[] extent = null;
        for (T set : dataSets) {
            if (set.getEntryCount() == 0) {
                continue;
            }
            if (extent == null) {
                extent = new float[] {set.getXMin(), set.getXMax(), set.getYMin(), set.getYMax()};
            } else {
                extent[0] = Math.min(extent[0], set.getXMin());
                extent[1] = Math.max(extent[1], set.getXMax());
                extent[2] = Math.min(extent[2], set.getYMin());
                extent[3] = Math.max(extent[3], set.getYMax());
            }
        }
        return extent == null ? new float[4] : extent;
    }
}
