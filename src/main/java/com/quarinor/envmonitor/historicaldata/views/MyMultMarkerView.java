/*
 * Provides the popup that MPAndroidChart draws over a highlighted point on a chart comparing two
 * series. The two entry lists are given at construction and read by position. refreshContent shows
 * the x label as given, both values, and a coloured rating text for each value under the chosen
 * mode. When both values are 0 it shows a no-data message instead. The band helpers match
 * MyMarkerView, and getOffset centres the popup above the point.
 */
package com.quarinor.envmonitor.historicaldata.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.MPPointF;
import com.quarinor.envmonitor.R;

import java.util.List;

public class MyMultMarkerView extends MarkerView {

    public static final int MODE_PM25 = 100;
    public static final int MODE_CHCO = 101;
    public static final int MODE_TEMP = 102;
    public static final int MODE_HUMIDITY = 103;

    private int mode;
    private final TextView xLabelView;
    private final TextView desc1View;
    private final TextView desc2View;
    private List<String> xAxisLabels;
    private TextView value1View;
    /**
     * Read by position, not by x value: entry (int) x of each list is shown. Both lists must be at
     * least as long as the highest highlighted index.
     */
    private List<Entry> firstEntries = null;
    private List<Entry> secondEntries = null;
    private TextView value2View;
    private final TextView noDataView;
    private final LinearLayout chart1Layout;
    private final LinearLayout chart2Layout;

    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     *
     * @param context
     * @param layoutResource the layout resource to use for the MarkerView
     */
    public MyMultMarkerView(Context context, int layoutResource, List<Entry> list1,
            List<Entry> list2, int mode) {
        super(context, layoutResource);
        this.firstEntries = list1;
        this.secondEntries = list2;
        this.mode = mode;
        value1View = (TextView) findViewById(R.id.tvValue1);
        xLabelView = (TextView) findViewById(R.id.tv_xLabel);
        desc1View = (TextView) findViewById(R.id.tv_desc1);
        value2View = (TextView) findViewById(R.id.tvValue2);
        desc2View = (TextView) findViewById(R.id.tv_desc2);
        noDataView = (TextView) findViewById(R.id.tv_no_data);
        chart1Layout = (LinearLayout) findViewById(R.id.ll_chart1);
        chart2Layout = (LinearLayout) findViewById(R.id.ll_chart2);
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override public void refreshContent(Entry e, Highlight highlight) {

        // Candle entries skip the label, but unlike MyMarkerView they still go through the
        // two-series value logic below.
        if (!(e instanceof CandleEntry)) {

            if (xAxisLabels == null)
                throw new RuntimeException("don't forget to call setXAxisLabelValues() ");

            // The label is shown unchanged, with no AM/PM added.
            xLabelView.setText(xAxisLabels.get((int) e.getX()));
        }
        // If either list is null, the value, rating and visibility views keep their previous
        // contents.
        if (firstEntries != null && secondEntries != null) {
            // For a highlight at x 4.9, both series are read at index 4.
            Entry entry1 = firstEntries.get((int) e.getX());
            float index1 = entry1.getY();
            Entry entry2 = secondEntries.get((int) e.getX());
            float index2 = entry2.getY();
            // The plain float text, such as "21.5", stays in every mode except PM2.5.
            value1View.setText(String.valueOf(index1));
            value2View.setText(String.valueOf(index2));
            switch (mode) {

            case MODE_PM25:
                // No data is shown only when both values are 0. If just one is 0, both rows stay
                // visible and the 0 is rated like any other value.
                if (index1 == 0 && index2 == 0) {
                    noDataView.setVisibility(VISIBLE);
                    chart1Layout.setVisibility(GONE);
                    chart2Layout.setVisibility(GONE);
                } else {
                    noDataView.setVisibility(GONE);
                    chart1Layout.setVisibility(VISIBLE);
                    chart2Layout.setVisibility(VISIBLE);
                    // Cast to int, so 87.9 shows as "87". This truncates, unlike the rounding in
                    // MyMarkerView.
                    value1View.setText(String.valueOf((int) index1));
                    value2View.setText(String.valueOf((int) index2));
                    desc1View.setText(pm25Text(index1));
                    desc1View.setBackgroundResource(pm25Background(index1));
                    desc2View.setText(pm25Text(index2));
                    desc2View.setBackgroundResource(pm25Background(index2));
                }
                break;
            case MODE_CHCO:
                if (index1 == 0 && index2 == 0) {
                    noDataView.setVisibility(VISIBLE);
                    chart1Layout.setVisibility(GONE);
                    chart2Layout.setVisibility(GONE);
                } else {
                    noDataView.setVisibility(GONE);
                    chart1Layout.setVisibility(VISIBLE);
                    chart2Layout.setVisibility(VISIBLE);
                    desc1View.setText(chcoText(index1));
                    desc1View.setBackgroundResource(chcoBackground(index1));
                    desc2View.setText(chcoText(index2));
                    desc2View.setBackgroundResource(chcoBackground(index2));
                }
                break;
            case MODE_TEMP:
                if (index1 == 0 && index2 == 0) {
                    noDataView.setVisibility(VISIBLE);
                    chart1Layout.setVisibility(GONE);
                    chart2Layout.setVisibility(GONE);
                } else {
                    noDataView.setVisibility(GONE);
                    chart1Layout.setVisibility(VISIBLE);
                    chart2Layout.setVisibility(VISIBLE);
                    desc1View.setText(tempText(index1));
                    desc1View.setBackgroundResource(tempBackground(index1));
                    desc2View.setText(tempText(index2));
                    desc2View.setBackgroundResource(tempBackground(index2));
                }
                break;
            case MODE_HUMIDITY:
                if (index1 == 0 && index2 == 0) {
                    noDataView.setVisibility(VISIBLE);
                    chart1Layout.setVisibility(GONE);
                    chart2Layout.setVisibility(GONE);
                } else {
                    noDataView.setVisibility(GONE);
                    chart1Layout.setVisibility(VISIBLE);
                    chart2Layout.setVisibility(VISIBLE);
                    desc1View.setText(humidityText(index1));
                    desc1View.setBackgroundResource(humidityBackground(index1));
                    desc2View.setText(humidityText(index2));
                    desc2View.setBackgroundResource(humidityBackground(index2));
                }
                break;
            default:
                break;
            }
        }

        super.refreshContent(e, highlight);
    }

    /**
     * Below 75 gives green, 75 up to 150 yellow, and 150 or more red. Negatives reach the final
     * branch and get green.
     */
    private int pm25Background(float index) {
        int drawableId = R.drawable.bg_airmap_indicator_green;
        if (index >= 0 && index < 75) {
            drawableId = R.drawable.bg_airmap_indicator_green;
        } else if (index >= 75 && index < 150) {
            drawableId = R.drawable.bg_airmap_indicator_yellow;
        } else if (index >= 150) {
            drawableId = R.drawable.bg_airmap_indicator_red;
        } else {
            drawableId = R.drawable.bg_airmap_indicator_green;
        }
        return drawableId;
    }

    /**
     * Uses the same bands as pm25Background, levels 1 to 3.
     */
    private int pm25Text(float index) {
        int index2 = R.string.device_pm25_level_1;
        if (index >= 0 && index < 75) {
            index2 = R.string.device_pm25_level_1;
        } else if (index >= 75 && index < 150) {
            index2 = R.string.device_pm25_level_2;
        } else if (index >= 150) {
            index2 = R.string.device_pm25_level_3;
        } else {
            index2 = R.string.device_pm25_level_1;
        }
        return index2;
    }

    /**
     * The float is widened to double first, so 0.1f already counts as 0.1 or more and gets yellow.
     * Values of 0.3 or more get red, and anything lower gets green.
     */
    private int chcoBackground(float index) {
        int drawableId = R.drawable.bg_airmap_indicator_green;
        if (index >= 0.1 && index < 0.3) {
            drawableId = R.drawable.bg_airmap_indicator_yellow;
        } else if (index >= 0.3) {
            drawableId = R.drawable.bg_airmap_indicator_red;
        } else {
            drawableId = R.drawable.bg_airmap_indicator_green;
        }
        return drawableId;
    }

    /**
     * Uses the same cut points as chcoBackground: below 0.1 gives level 1, up to 0.3 level 2, and
     * beyond that level 3.
     */
    private int chcoText(float index) {
        int index2 = R.string.device_chco_level_1;
        if (index >= 0.1 && index < 0.3) {
            index2 = R.string.device_chco_level_2;
        } else if (index >= 0.3) {
            index2 = R.string.device_chco_level_3;
        } else {
            index2 = R.string.device_chco_level_1;
        }
        return index2;
    }

    /**
     * Below 14 gives blue, 14 up to 25 green, 25 up to 31 yellow, and 31 or more red. Only NaN
     * reaches the final branch.
     */
    private int tempBackground(float index) {
        int drawableId = R.drawable.bg_airmap_indicator_blue;
        if (index < 14) {
            drawableId = R.drawable.bg_airmap_indicator_blue;
        } else if (index >= 14 && index < 25) {
            drawableId = R.drawable.bg_airmap_indicator_green;
        } else if (index >= 25 && index < 31) {
            drawableId = R.drawable.bg_airmap_indicator_yellow;
        } else if (index >= 31) {
            drawableId = R.drawable.bg_airmap_indicator_red;
        } else {
            drawableId = R.drawable.bg_airmap_indicator_blue;
        }
        return drawableId;
    }

    /**
     * Uses the same bands as tempBackground, levels 1 to 4. NaN gets level 2 text.
     */
    private int tempText(float index) {
        int index2 = R.string.device_temp_level_2;
        if (index < 14) {
            index2 = R.string.device_temp_level_1;
        } else if (index >= 14 && index < 25) {
            index2 = R.string.device_temp_level_2;
        } else if (index >= 25 && index < 31) {
            index2 = R.string.device_temp_level_3;
        } else if (index >= 31) {
            index2 = R.string.device_temp_level_4;
        } else {
            index2 = R.string.device_temp_level_2;
        }
        return index2;
    }

    /**
     * Below 40 gives yellow, 40 up to 70 green, and 70 up to 100 red. Values of 100 or more, and
     * negatives, get yellow.
     */
    private int humidityBackground(float index) {
        int drawableId = R.drawable.bg_airmap_indicator_yellow;
        if (index >= 0 && index < 40) {
            drawableId = R.drawable.bg_airmap_indicator_yellow;
        } else if (index >= 40 && index < 70) {
            drawableId = R.drawable.bg_airmap_indicator_green;
        } else if (index >= 70 && index < 100) {
            drawableId = R.drawable.bg_airmap_indicator_red;
        } else {
            drawableId = R.drawable.bg_airmap_indicator_yellow;
        }
        return drawableId;
    }

    /**
     * Uses the same bands as humidityBackground, levels 1 to 3. Out-of-range values get level 2.
     */
    private int humidityText(float index) {
        int index2 = R.string.device_humidity_level_2;
        if (index >= 0 && index < 40) {
            index2 = R.string.device_humidity_level_1;
        } else if (index >= 40 && index < 70) {
            index2 = R.string.device_humidity_level_2;
        } else if (index >= 70 && index < 100) {
            index2 = R.string.device_humidity_level_3;
        } else {
            index2 = R.string.device_humidity_level_2;
        }
        return index2;
    }

    /**
     * The bottom centre of the popup sits on the point, using integer halving of the width.
     */
    @Override public MPPointF getOffset() {

        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    /**
     * Stored by reference and required before the first non-candle highlight, or refreshContent
     * throws.
     */
    public void setXAxisLabelValues(List<String> xAxisValues) {
        xAxisLabels = xAxisValues;
    }
}
