package com.quarinor.aircleaner.models.history.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.quarinor.aircleaner.R;
import com.quarinor.library.utils.DateUtils;

import java.util.List;

public class AircatMarkerView extends MarkerView {

    private TextView contentText;
    private final TextView noDataText;
    /**
     * Paired by index with xBaseTime; used only when both lists are non-null and equal in size.
     */
    private List<Entry> baseEntries;
    private List<String> xBaseTime;
    private final TextView descText;
    private final LinearLayout dataLayout;
    private final TextView xLabelText;
    private RelativeLayout background;
    /**
     * Chosen at construction; selects one of the branches 0 to 3 in refreshContent, and any other
     * value leaves the text and background unchanged.
     */
    private int markerType;
    /**
     * Only the value 2 changes behaviour, in the x label check.
     */
    private int timeType;
    private List<String> xAxisLabelValues;

    /**
     * Looks up every child view in the inflated layout; each id must exist in layoutResource, or a
     * later call on that view fails.
     */
    public AircatMarkerView(Context context, int layoutResource, int markerType) {
        super(context, layoutResource);
        this.markerType = markerType;

        background = (RelativeLayout) findViewById(R.id.marker_view);
        contentText = (TextView) findViewById(R.id.tvContent);
        xLabelText = (TextView) findViewById(R.id.tv_xLabel);
        descText = (TextView) findViewById(R.id.tv_desc);
        dataLayout = (LinearLayout) findViewById(R.id.ll_data);
        noDataText = (TextView) findViewById(R.id.tv_no_data);
    }

    /**
     * Candle entries show only their high value rounded to no decimals; every other entry gets an
     * x label and then markerType styling. The base call runs last so it sees the updated views.
     */
    @Override
    public void refreshContent(Entry entry, Highlight highlight) {

        if (entry instanceof CandleEntry) {

            CandleEntry ce = (CandleEntry) entry;
            contentText.setText("" + Utils.formatNumber(ce.getHigh(), 0, true));
        } else {

            // Checked on every non-candle entry, even one that will take its label from the base
            // lists.
            if (xAxisLabelValues == null) {
                throw new RuntimeException("don't forget to call setXAxisLabelValues() ");
            }
            // Index lookup path: the float x is truncated, so x = 3.7 reads label 3.
            if (baseEntries == null || xBaseTime == null || baseEntries.size() != xBaseTime.size()) {
                try {
                    String xLabel = xAxisLabelValues.get((int) entry.getX());
                    if (!TextUtils.isEmpty(xLabel)) {
                        xLabelText.setText(xLabel);
                    } else {
                        xLabelText.setText("00:00");
                    }
                } catch (Exception e) {
                    xLabelText.setText("00:00");
                    e.printStackTrace();
                }
            } else {
                // Falls back to the first base time when no base entry matches
                int index = 0;
                for (int i = 0; i < baseEntries.size(); i++) {
                    Entry entry1 = baseEntries.get(i);
                    // Needs exact float equality on both x and y; with duplicates the first match
                    // wins.
                    if ((entry1 != null) && (entry1.getX() == entry.getX()) && (entry1.getY() == entry.getY())) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0 && !TextUtils.isEmpty(xBaseTime.get(index))) {
                    String xbasetime = xBaseTime.get(index);
                    xLabelText.setText(xbasetime);
                    // With timeType 2, a time in which DateUtils.contains finds no "/" is replaced
                    // by 00:00.
                    if (timeType == 2 && (!DateUtils.contains(xbasetime, "/")))
                        xLabelText.setText("00:00");
                } else {
                    xLabelText.setText("00:00");
                }
            }
            float y = entry.getY();
            // A y of exactly 0 means no data in branches 0, 1 and 3.
            switch (markerType) {
                case 0:
                    if (y == 0) {
                        noDataText.setVisibility(VISIBLE);
                        dataLayout.setVisibility(GONE);
                        background.setBackgroundResource(R.mipmap.chart_marker_view_bg_no_data);
                    } else {
                        noDataText.setVisibility(GONE);
                        dataLayout.setVisibility(VISIBLE);
                        contentText.setText("" + Utils.formatNumber(entry.getY(), 0, true));


                        // Branch 0 thresholds, for example: 75 is green, 80 is orange, 151 is red.
                        if (y <= 75) {

                            background.setBackgroundResource(R.mipmap.chart_marker_view_bg_green);

                        } else if (y <= 150) {

                            background.setBackgroundResource(R.mipmap.chart_marker_view_bg_orange);

                        } else {

                            background.setBackgroundResource(R.mipmap.chart_marker_view_bg_red);
                        }
                    }
                    break;
                case 1:
                    if (y == 0) {
                        noDataText.setVisibility(VISIBLE);
                        dataLayout.setVisibility(GONE);
                        background.setBackgroundResource(R.mipmap.chart_marker_view_bg_no_data);
                    } else {
                        noDataText.setVisibility(GONE);
                        dataLayout.setVisibility(VISIBLE);
                        // Shows the raw float text, so 0.2 prints as "0.2" and 1 as "1.0".
                        contentText.setText(String.valueOf(entry.getY()));


                        // Branch 1 thresholds: 0.1 is green, 0.2 is orange, 0.5 is red.
                        if (y <= 0.1F) {

                            background.setBackgroundResource(R.mipmap.chart_marker_view_bg_green);

                        } else if (y <= 0.3F) {

                            background.setBackgroundResource(R.mipmap.chart_marker_view_bg_orange);

                        } else {

                            background.setBackgroundResource(R.mipmap.chart_marker_view_bg_red);
                        }
                    }

                    break;
                case 2:
                    background.setBackgroundResource(R.mipmap.chart_marker_view_bg_no_data);
                    Chart chartView = getChartView();
                    // Despite the names, these read the X range of the first data set; no data is
                    // shown only when both its max and min X are 0, whatever the entry's y.
                    float yValueSum = chartView.getData().getDataSetByIndex(0).getXMax();
                    float yMin = chartView.getData().getDataSetByIndex(0).getXMin();
                    if (yValueSum == yMin && yValueSum == 0) {
                        noDataText.setVisibility(VISIBLE);
                        dataLayout.setVisibility(GONE);
                    } else {
                        noDataText.setVisibility(GONE);
                        dataLayout.setVisibility(VISIBLE);
                        // The cast truncates, so 12.9 shows as "12".
                        contentText.setText(String.valueOf((int) entry.getY()));
                    }
                    break;
                case 3:
                    // Like branch 2 in text, but the no-data test uses this entry's y.
                    background.setBackgroundResource(R.mipmap.chart_marker_view_bg_no_data);
                    if (y == 0) {
                        noDataText.setVisibility(VISIBLE);
                        dataLayout.setVisibility(GONE);
                    } else {
                        noDataText.setVisibility(GONE);
                        dataLayout.setVisibility(VISIBLE);
                        contentText.setText(String.valueOf((int) entry.getY()));
                    }

                    break;
                default:
                    break;
            }
        }
        super.refreshContent(entry, highlight);
    }

    /**
     * Centres the marker horizontally over the point and places it fully above; with width 201 and
     * height 80 the integer division gives (-100, -80).
     */
    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    /**
     * Must be the same size as the list given to setXBaseTime for the base lookup to be used.
     */
    public void setBaseEntry(List<Entry> baseEntries) {
        this.baseEntries = baseEntries;
    }

    public void setTimeType(int type) {
        timeType = type;
    }

    public void setXAxisLabelValues(List<String> xAxisLabelValues) {
        this.xAxisLabelValues = xAxisLabelValues;
    }

    public void setXBaseTime(List<String> xBaseTime) {
        this.xBaseTime = xBaseTime;
    }
}
