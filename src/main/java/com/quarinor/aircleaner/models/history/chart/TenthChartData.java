/*
 * Chart model that plots readings as whole numbers. Each value is rounded half up to one decimal
 * and then truncated to an int, while power-off and power-on markers keep their full parsed value
 * and get their own icons and labels. Entries are sorted with EntryValueComparator, and the y axis
 * spans 0 to the list maximum plus 20.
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

public class TenthChartData extends ChartData {
    public TenthChartData(List<String> list, List<String> xLabels, List<HistoryPoint> powerOffPoints, List<HistoryPoint> powerOnPoints) {
        super(list, xLabels, powerOffPoints, powerOnPoints);
    }

    public TenthChartData(List<String> list, List<String> xLabels, List<String> yLabels, List<HistoryPoint> powerOffPoints, List<HistoryPoint> powerOnPoints, List<String> extraLabels, List<Float> extraValues) {
        super(list, xLabels, yLabels, powerOffPoints, powerOnPoints, extraLabels, extraValues);
    }

    @Override
    public void computeMinY(List<String> list) {
        // The floor is fixed at zero.
        minY = 0.0f;
    }

    @Override
    protected void fillEntries(List<String> list,
                               List<HistoryPoint> powerOffPoints,
                               List<HistoryPoint> powerOnPoints) {
        Drawable mDrawable = ContextCompat.getDrawable(HomeApplication.getInstance(), R.mipmap.history_dot);
        // Counts extraValues, not extraLabels. A reading at index i takes extraValues[i] as x when
        // one exists, and otherwise i.
        int extralLabelsSize = extraValues.size();
        for (int i = 0; i < list.size(); i++) {
            // A skipped reading leaves a gap, because i still advances: ["5", null, "7"] gives x
            // values 0 and 2.
            if (list.get(i) != null) {
                // Rounding to one decimal comes before truncation, so "12.96" becomes 13.0 and
                // then 13, but "12.94" becomes 12.9 and then 12. Negatives truncate toward zero,
                // so "-2.7" gives -2.
                int intPM25 = new BigDecimal(list.get(i)).setScale(1,BigDecimal.ROUND_HALF_UP).intValue();
                String extraLabel = null;
                if (extraLabels != null && i < extraLabels.size()) {
                    extraLabel = extraLabels.get(i);
                }
                if (extralLabelsSize != 0 && i < extralLabelsSize) {
                    entries.add(new Entry(extraValues.get(i), intPM25, mDrawable, extraLabel));
                } else {
                    entries.add(new Entry(i, intPM25, mDrawable, extraLabel));
                }
            }
        }
        if (powerOffPoints != null && powerOffPoints.size() > 0) {
            String stringVal = HomeApplication.getInstance().getString(R.string.poweroff);
            mDrawable = ContextCompat.getDrawable(HomeApplication.getInstance(), R.mipmap.history_dot_power_off);
            HistoryPoint point;
            int intPM25;
            for (int i = 0; i < powerOffPoints.size(); i++) {
                point = powerOffPoints.get(i);
                if (point.getValue() != null) {
                    intPM25 = new BigDecimal(point.getValue()).setScale(1,BigDecimal.ROUND_HALF_UP).intValue();
                    // Marker y uses Float.parseFloat on the raw string, so a marker can sit at a
                    // fractional height that the rounded readings never reach.
                    entries.add(new Entry(point.getTime(), Float.parseFloat(point.getValue()), mDrawable, stringVal));
                }
            }
        }
        if (powerOnPoints != null && powerOnPoints.size() > 0) {
            String stringVal = HomeApplication.getInstance().getString(R.string.poweron);
            mDrawable = ContextCompat.getDrawable(HomeApplication.getInstance(), R.mipmap.history_dot_power_on);
            HistoryPoint point;
            int intPM25;
            for (int i = 0; i < powerOnPoints.size(); i++) {
                point = powerOnPoints.get(i);
                if (point.getValue() != null) {
                    intPM25 = new BigDecimal(point.getValue()).setScale(1,BigDecimal.ROUND_HALF_UP).intValue();
                    entries.add(new Entry(point.getTime(), Float.parseFloat(point.getValue()), mDrawable, stringVal));
                }
            }
        }
        // Sorted once after the markers are added, so they interleave with the readings in the
        // comparator's order.
        Collections.sort(entries, new EntryValueComparator());
    }

    @Override
    public void computeMaxY(List<String> list) {
        // Adds twenty units of headroom above the largest reading, so 80 gives 100.
        maxY = ListExtremes.max(list) + 20.0f;
    }
}
