/*
 * Chart model that rounds each reading to the nearest whole number and adds power-off and power-on
 * markers at their unrounded values, then sorts everything with EntryValueComparator. Unlike the
 * other variants, it lets the y axis start below zero for small values. The top of the axis is the
 * list maximum plus 20.
 */
package com.quarinor.aircleaner.models.history.chart;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.github.mikephil.charting.data.Entry;
import com.quarinor.aircleaner.HomeApplication;
import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.models.history.util.EntryValueComparator;
import com.quarinor.aircleaner.models.history.stats.ListExtremes;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

public class ThresholdChartData extends ChartData {
    public ThresholdChartData(List<String> list, List<String> xLabels,
                              List<HistoryPoint> powerOffPoints, List<HistoryPoint> powerOnPoints) {
        super(list, xLabels, powerOffPoints, powerOnPoints);
    }

    public ThresholdChartData(List<String> list, List<String> xLabels, List<String> yLabels,
                              List<HistoryPoint> powerOffPoints, List<HistoryPoint> powerOnPoints,
                              List<String> extraLabels, List<Float> extraValues) {
        super(list, xLabels, yLabels, powerOffPoints, powerOnPoints, extraLabels, extraValues);
    }

    // Start the axis at 0 for values above 10; otherwise leave a margin of 10 below the
    // lowest value, unless all values are equal.
    @Override
    public void computeMinY(List<String> list) {
        float min = ListExtremes.min(list);
        // Worked cases: a minimum of 12 gives 0; a minimum of 4 with a maximum of 9 gives -6; a
        // minimum and maximum of both 4 give 4. A minimum of exactly 10 is not above 10, so it
        // gets 10 - 10 = 0 unless every value equals it.
        if (min > 10.0f) {
            minY = 0.0f;
        } else if (min == ListExtremes.max(list)) {
            minY = min;
        } else {
            minY = min - 10.0f;
        }
    }

    @Override
    protected void fillEntries(List<String> list,
                               List<HistoryPoint> powerOffPoints,
                               List<HistoryPoint> powerOnPoints) {
        Drawable mDrawable = ContextCompat.getDrawable(HomeApplication.getInstance(), R.mipmap.history_dot);

        // Number of extraValues. Indices below it take their x from extraValues, and the rest use
        // the list index.
        int extralLabelsSize = extraValues.size();
        String stringVal;
        for (int i = 0; i < list.size(); i++) {
            // Null readings are skipped without shifting the indices of later readings.
            if (list.get(i) != null) {
                stringVal = list.get(i);
                // The string is parsed as a float, turned into an exact BigDecimal and rounded
                // half up to zero decimals: "2.5" gives 3, "-2.5" gives -3 and "0.49" gives 0.
                // "NaN" and "Infinity" parse as floats but make the BigDecimal constructor throw
                // NumberFormatException.
                float floatVal = new BigDecimal(Float.parseFloat(stringVal)).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
                String extraLabel = null;
                if (extraLabels != null && i < extraLabels.size()) {
                    extraLabel = extraLabels.get(i);
                }
                if (extralLabelsSize != 0 && i < extralLabelsSize) {
                    // A null element in extraValues throws on unboxing here.
                    entries.add(new Entry(extraValues.get(i), floatVal, mDrawable, extraLabel));
                } else {
                    entries.add(new Entry(i, floatVal, mDrawable, extraLabel));
                }
            }
        }
        // Markers take x from the point's time and y from the full parsed value. Null values are
        // skipped, and the entry data is the power-off string resource.
        if (powerOffPoints != null && powerOffPoints.size() > 0) {
            stringVal = HomeApplication.getInstance().getString(R.string.poweroff);
            mDrawable = ContextCompat.getDrawable(HomeApplication.getInstance(), R.mipmap.history_dot_power_off);
            HistoryPoint point;
            int intVal;
            for (int i = 0; i < powerOffPoints.size(); i++) {
                point = powerOffPoints.get(i);
                if (point.getValue() != null) {
                    intVal = new BigDecimal(point.getValue()).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                    entries.add(new Entry(point.getTime(),
                            Float.parseFloat(point.getValue()),
                            mDrawable,
                            stringVal));
                }
            }
        }
        // Power-on markers mirror the block above, with their own icon and string.
        if (powerOnPoints != null && powerOnPoints.size() > 0) {
            stringVal = HomeApplication.getInstance().getString(R.string.poweron);
            mDrawable = ContextCompat.getDrawable(HomeApplication.getInstance(), R.mipmap.history_dot_power_on);
            HistoryPoint point;
            int intVal;
            for (int i = 0; i < powerOnPoints.size(); i++) {
                point = powerOnPoints.get(i);
                if (point.getValue() != null) {
                    intVal = new BigDecimal(point.getValue()).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                    entries.add(new Entry(point.getTime(),
                            Float.parseFloat(point.getValue()),
                            mDrawable,
                            stringVal));
                }
            }
        }
        // Sorting after the markers are added places them among the readings in the comparator's
        // order.
        Collections.sort(entries, new EntryValueComparator());
    }

    @Override
    public void computeMaxY(List<String> list) {
        // Adds a headroom of 20 above the list maximum, so 37 gives 57. Markers are not
        // considered.
        maxY = ListExtremes.max(list) + 20.0f;
    }
}
