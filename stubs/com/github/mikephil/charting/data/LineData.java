// Stand-in for MPAndroidChart (chart library), the vendor's modified v3 build that the app uses.
// It is not the library: only the members the app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** The line data sets of a line chart. */
public class LineData extends ChartData<ILineDataSet> {

    private boolean aircat;

    public LineData(List<ILineDataSet> dataSets) {
        super(dataSets);
    }

    public void setValueTextColor(int color) {
        for (ILineDataSet set : dataSets) {
            set.setValueTextColor(color);
        }
    }

    /** Value text size in dp. */
    public void setValueTextSize(float sizeDp) {
        for (ILineDataSet set : dataSets) {
            set.setValueTextSize(sizeDp);
        }
    }

    public void setValueFormatter(IValueFormatter formatter) {
        // A null formatter is handed to every set here; MPAndroidChart ignores null and leaves the
        // sets unchanged.
        for (ILineDataSet set : dataSets) {
            set.setValueFormatter(formatter);
        }
    }

    /** Aircat mode: lines are drawn only between entries whose data is "1". */
    public void setAircat(boolean aircat) {
        this.aircat = aircat;
    }

    /** Whether aircat mode is on. */
    public boolean isAircat() {
        return aircat;
    }
}
