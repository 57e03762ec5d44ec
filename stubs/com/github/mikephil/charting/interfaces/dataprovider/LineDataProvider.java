// Stand-in for MPAndroidChart (chart library), the vendor's modified v3 build that the app uses.
// It is not the library: only the members the app calls.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.utils.Transformer;

/** The chart as the line renderer sees it. */
public interface LineDataProvider {

    LineData getLineData();

    Transformer getTransformer(YAxis.AxisDependency axis);

    /** Smallest x shown in the content area. */
    float getLowestVisibleX();

    /** Largest x shown in the content area. */
    float getHighestVisibleX();

    /** Bottom value of the y axis range. */
    float getYChartMin();

    /** Top value of the y axis range. */
    float getYChartMax();
}
