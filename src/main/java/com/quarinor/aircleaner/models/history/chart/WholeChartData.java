/*
 * Chart model that rounds each reading to the nearest whole number and adds power-off and power-on
 * markers at their unrounded values, each with its own icon and label. All entries are sorted with
 * EntryValueComparator. The y axis is fixed at 0 below and reaches 20 above the list maximum.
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

public class WholeChartData extends ChartData {
    public WholeChartData(List<String> list, List<String> xLabels,
                          List<HistoryPoint> powerOffPoints, List<HistoryPoint> powerOnPoints) {
        super(list, xLabels, powerOffPoints, powerOnPoints);
    }

    public WholeChartData(List<String> list, List<String> xLabels, List<String> yLabels,
                          List<HistoryPoint> powerOffPoints, List<HistoryPoint> powerOnPoints,
                          List<String> extraLabels, List<Float> extraValues) {
        super(list, xLabels, yLabels, powerOffPoints, powerOnPoints, extraLabels, extraValues);
    }

    @Override
    public void computeMinY(List<String> list) {
        // The floor is fixed at zero, whatever the readings are.
        minY = 0.0f;
    }

    @Override
    protected void fillEntries(List<String> list,
                               List<HistoryPoint> powerOffPoints,
                               List<HistoryPoint> powerOnPoints) {
        Drawable mDrawable = ContextCompat.getDrawable(HomeApplication.getInstance(), R.mipmap.history_dot);

        // Counts extraValues. Readings at indices below it take their x from extraValues, and
        // later ones use their index.
        int extralLabelsSize = extraValues.size();
        for (int i = 0; i < list.size(); i++) {
            // Null readings are dropped but their index goes unused, so the x values can skip
            // numbers.
            if (list.get(i) != null) {
                // Parsed as a float, widened to an exact BigDecimal and rounded half up to zero
                // decimals: "41.5" gives 42 and "41.49" gives 41. A string that parses to NaN or
                // Infinity makes the BigDecimal constructor throw NumberFormatException.
                float floatVal = new BigDecimal(Float.parseFloat(list.get(i))).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
                String extraLabel = null;
                if (extraLabels != null && i < extraLabels.size()) {
                    extraLabel = extraLabels.get(i);
                }
                if (extralLabelsSize != 0 && i < extralLabelsSize) {
                    // The entry data is the extra label for this index, or null when extraLabels
                    // has none. A null element in extraValues throws on unboxing.
                    entries.add(new Entry(extraValues.get(i), floatVal, mDrawable, extraLabel));
                } else {
                    entries.add(new Entry(i, floatVal, mDrawable, extraLabel));
                }
            }
        }
        // Power-off markers use the point's time as x and the full parsed value as y, skipping
        // points whose value is null.
        if (powerOffPoints != null && powerOffPoints.size() > 0) {
            String stringVal = HomeApplication.getInstance().getString(R.string.poweroff);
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
        // Power-on points are built the same way, with their own icon and string.
        if (powerOnPoints != null && powerOnPoints.size() > 0) {
            String stringVal = HomeApplication.getInstance().getString(R.string.poweron);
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
        // A single sort after all additions, so the markers sit among the readings in the
        // comparator's order.
        Collections.sort(entries, new EntryValueComparator());
    }

    @Override
    public void computeMaxY(List<String> list) {
        // Adds twenty units of headroom, so a maximum of 150 gives 170. Marker values are not
        // considered.
        maxY = ListExtremes.max(list) + 20.0f;
    }
}
