/*
 * Chart model whose readings keep two decimal places. Each non-null string in the list becomes an
 * entry with the default dot icon. Power-off and power-on points are then added with their own
 * icons and label strings, and all entries are sorted with EntryValueComparator. The y axis runs
 * from a fixed 0 to the list maximum plus 0.1.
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
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

public class FineChartData extends ChartData {
    public FineChartData(List<String> list, List<String> xLabels,
                         List<HistoryPoint> powerOffPoints, List<HistoryPoint> powerOnPoints) {
        super(list, xLabels, powerOffPoints, powerOnPoints);
    }

    public FineChartData(List<String> list, List<String> xLabels, List<String> yLabels,
                         List<HistoryPoint> powerOffPoints, List<HistoryPoint> powerOnPoints,
                         List<String> extraLabels, List<Float> extraValues) {
        super(list, xLabels, yLabels, powerOffPoints, powerOnPoints, extraLabels, extraValues);
    }

    @Override
    public void computeMinY(List<String> list) {
        // The floor is fixed at zero whatever the data.
        minY = 0.0f;
    }

    @Override
    protected void fillEntries(List<String> list,
                               List<HistoryPoint> powerOffPoints,
                               List<HistoryPoint> powerOnPoints) {
        Drawable mDrawable = ContextCompat.getDrawable(HomeApplication.getInstance(), R.mipmap.history_dot);
        // Despite its name, this counts extraValues. When it is 0, every reading falls back to its
        // list index as x.
        int extralLabelsSize = extraValues.size();

        String stringVal;
        for (int i = 0; i < list.size(); i++) {
            // Null readings are skipped but i still advances, so later readings keep their own
            // index: for ["1", null, "3"] the x values are 0 and 2.
            if (list.get(i) != null) {
                stringVal = list.get(i);
                // Rounded half up to two decimals from the exact string, so "12.345" gives 12.35.
                // A non-numeric string throws NumberFormatException.
                float floatVal = new BigDecimal(stringVal).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                float floatForLabelVal = Float.parseFloat(stringVal);
                DecimalFormat df = new DecimalFormat("##0.00");
                String fmtDouble = df.format(floatForLabelVal);

                String extraLabel = null;
                if (extraLabels != null && i < extraLabels.size()) {
                    extraLabel = extraLabels.get(i);
                }
                // Readings past the end of extraValues use their index. With three readings and
                // extraValues [5.0, 7.5], the x values are 5.0, 7.5 and 2. A null element in
                // extraValues throws on unboxing.
                if (extralLabelsSize != 0 && i < extralLabelsSize) {
                    entries.add(new Entry(extraValues.get(i), floatVal, mDrawable, extraLabel));
                } else {
                    entries.add(new Entry(i, floatVal, mDrawable, extraLabel));
                }
            }
        }
        // Power-off markers take x from the point's time and y from its value parsed without
        // rounding. The entry data is the power-off string resource, and points with a null value
        // are skipped.
        if (powerOffPoints != null && powerOffPoints.size() > 0) {
            mDrawable = ContextCompat.getDrawable(HomeApplication.getInstance(), R.mipmap.history_dot_power_off);
            stringVal = HomeApplication.getInstance().getString(R.string.poweroff);
            HistoryPoint point;
            int intVal;
            for (int i = 0; i < powerOffPoints.size(); i++) {
                point = powerOffPoints.get(i);
                if (point.getValue() != null) {
                    intVal = new BigDecimal(point.getValue()).setScale(1, BigDecimal.ROUND_HALF_UP).intValue();
                    entries.add(new Entry(point.getTime(),
                            Float.parseFloat(point.getValue()),
                            mDrawable,
                            stringVal));
                }
            }
        }
        // Power-on markers are built the same way, with their own icon and string.
        if (powerOnPoints != null && powerOnPoints.size() > 0) {
            stringVal = HomeApplication.getInstance().getString(R.string.poweron);
            mDrawable = ContextCompat.getDrawable(HomeApplication.getInstance(), R.mipmap.history_dot_power_on);
            HistoryPoint point;
            int intVal;
            for (int i = 0; i < powerOnPoints.size(); i++) {
                point = powerOnPoints.get(i);
                if (point.getValue() != null) {
                    intVal = new BigDecimal(point.getValue()).setScale(1, BigDecimal.ROUND_HALF_UP).intValue();
                    entries.add(new Entry(point.getTime(),
                            Float.parseFloat(point.getValue()),
                            mDrawable,
                            stringVal));
                }
            }
        }
        // Sorting runs after all three sources are added, so markers are placed among the readings
        // by the comparator's order rather than by insertion order.
        Collections.sort(entries, new EntryValueComparator());
    }

    @Override
    public void computeMaxY(List<String> list) {
        // Adds 0.1 of headroom above the largest reading, so 0.42 gives 0.52. Markers are not
        // considered, because only the raw list is read.
        maxY = ListExtremes.max(list) + 0.1f;
    }
}
