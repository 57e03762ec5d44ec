/*
 * Builds a non-interactive trend card around an MPAndroidChart LineChart, with a title, three time
 * labels under the plot and a text shown when there is no data. After inflation, onFinishInflate
 * finds the child views and sets up the chart with touch, drag and zoom off, the right axis and x
 * axis hidden, and the legend on. Callers set the title, colours and fill drawable first, then
 * pass an AirChartData to setChartData. That call sets the left-axis range, builds one styled data
 * set from the entries, and fills the time labels. setEmpty swaps the empty text and the time
 * labels.
 */
package com.quarinor.envmonitor.historicaldata.views;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.utils.Utils;
import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.historicaldata.model.AirChartData;
import com.quarinor.envmonitor.util.PhoneValidator;
import com.quarinor.envmonitor.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * air chart layout
 */
public class AirChart extends RelativeLayout {
    /**
     * Kept only so initChart can read the screen density.
     */
    private Context context;
    private LineChart lineChart;
    private TextView titleView;
    private TextView leftTimeView;
    private TextView middleTimeView;
    private TextView rightTimeView;
    private TextView emptyTextView;
    /**
     * Also used as the data set label, which the legend shows, so it must be set before
     * setChartData to appear there.
     */
    private String title;
    /**
     * Given a default in onFinishInflate; a later setFillDrawableRes call takes effect at the next
     * createDataSet.
     */
    private int fillDrawableRes;
    /**
     * Stays 0 (fully transparent) unless setLineColor runs before data is set, because
     * createDataSet reads it only at that point.
     */
    private int lineColor;
    /**
     * Passed to the data set and used as the plain fill colour on API levels below 18.
     */
    private int fillColor = Color.WHITE;

    public AirChart(Context context) {
        super(context);
        this.context = context;
    }


    public AirChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The inflated layout must contain all these IDs. setTitle, setTime, setEmpty and
        // setLineColor touch these views, so calling them before inflation finishes throws
        // NullPointerException.
        lineChart = (LineChart) findViewById(R.id.line_chart);
        titleView = (TextView) findViewById(R.id.title);
        leftTimeView = (TextView) findViewById(R.id.left_time);
        middleTimeView = (TextView) findViewById(R.id.middle_time);
        rightTimeView = (TextView) findViewById(R.id.right_time);
        emptyTextView = (TextView) findViewById(R.id.empty_text);
        fillDrawableRes = R.drawable.fade_green;
        initChart(lineChart);
    }

    /**
     * init the line chart
     */
    private void initChart(LineChart chart) {
        chart.setDrawBorders(false);

        Description description = new Description();
        // An empty description and empty no-data text keep the chart itself blank; the empty state
        // is shown through emptyTextView by setEmpty.
        description.setText("");
        chart.setDescription(description);

        chart.setNoDataText("");
        chart.setDrawGridBackground(false);
        chart.setTouchEnabled(false);
        // Only the left axis is shown, and setYValue sets its range.
        chart.getAxisRight().setEnabled(false);
        chart.setDragEnabled(false);

        chart.setScaleEnabled(false);
        chart.setTouchEnabled(false);
        chart.setDragEnabled(false);
        chart.setPinchZoom(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setTextSize(11f);
        xAxis.setTextColor(Color.parseColor("#b9b9b9"));
        // The x axis is not drawn; time is shown by the three TextViews that setTime fills.
        xAxis.setEnabled(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis leftAxis = chart.getAxisLeft();
        // The offset depends on density: 440 gives 3.0, and every other value, 480 and 640
        // included, gives 2.6.
        int width = ToastUtils.getDensityDpi(context);
        if (width == 480) {
            leftAxis.setXOffset(2.6f);
        } else if (width == 440) {
            leftAxis.setXOffset(3.0f);
        } else if (width == 640) {
            leftAxis.setXOffset(2.6f);
        } else {
            leftAxis.setXOffset(2.6f);
        }
        Log.e("xxxx", "------------------density:" + width);

        chart.getAxisLeft().setDrawGridLines(true);
        chart.getAxisRight().setDrawGridLines(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // The legend entry takes its text from the data set label, which is the title.
        Legend legend = chart.getLegend();
        legend.setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setEnabled(true);

    }

    public void setTitle(String title) {
        this.title = title;
        // Also stores the title for the data set label that createDataSet reads.
        titleView.setText(title);
    }

    /**
     * set x - axis time
     *
     * @param list x - axis time value
     */
    public void setTime(List<String> list, int viewId) {
        // A null or empty list leaves the current label texts and visibility as they are.
        if (list == null || list.size() == 0) {
            return;
        }

        // One time hides left and middle, and two hides middle only. This method never makes them
        // visible again; only setEmpty(false) does.
        if (list.size() == 1) {
            leftTimeView.setVisibility(View.GONE);
            middleTimeView.setVisibility(View.GONE);
        } else if (list.size() == 2) {
            middleTimeView.setVisibility(View.GONE);
        }
        String leftText;
        String middleText;
        String rightText;
        // 0 selects day format, 1 week format, and any other value month format. With 5 times, the
        // labels come from indices 0, 2 and 4. With 2 times, the middle index is 1, the same as
        // the right one, but that label is hidden.
        if (viewId == 0) {
            leftText = PhoneValidator.formatDayTime(list.get(0));
            middleText = PhoneValidator.formatDayTime(list.get(list.size() / 2));
            rightText = PhoneValidator.formatDayTime(list.get(list.size() - 1));
        } else if (viewId == 1) {
            leftText = PhoneValidator.formatWeekTime(list.get(0));
            middleText = PhoneValidator.formatWeekTime(list.get(list.size() / 2));
            rightText = PhoneValidator.formatWeekTime(list.get(list.size() - 1));
        } else {
            leftText = PhoneValidator.formatMonthTime(list.get(0));
            middleText = PhoneValidator.formatMonthTime(list.get(list.size() / 2));
            rightText = PhoneValidator.formatMonthTime(list.get(list.size() - 1));
        }
        leftTimeView.setText(leftText);
        middleTimeView.setText(middleText);
        rightTimeView.setText(rightText);
    }

    /**
     * set y - axis value
     *
     * @param min y - axis min value
     * @param max y - axis max value
     */
    public void setYValue(float min, float max) {
        // Only the left axis is enabled, so the range is applied there.
        YAxis y = lineChart.getAxis(YAxis.AxisDependency.LEFT);
        y.setAxisMinimum(min);
        y.f(max);
    }

    /**
    *set chart data
    * @param chartData chart data
    */
    public void setChartData(AirChartData chartData, int viewId) {
        // chartData must not be null. title, lineColor, fillColor and fillDrawableRes are read
        // inside setLineData, so their setters must be called before this.
        setYValue(chartData.getMinValue(), chartData.getMaxValue());
        setLineData(chartData.getEntries());
        setTime(chartData.getTimeList(), viewId);
    }

    /**
     * Time labels become INVISIBLE, not GONE, so they keep their layout space. The chart view
     * itself is left untouched.
     */
    public void setEmpty(boolean isEmpty) {
        if (isEmpty) {
            emptyTextView.setVisibility(View.VISIBLE);
            leftTimeView.setVisibility(View.INVISIBLE);
            middleTimeView.setVisibility(View.INVISIBLE);
            rightTimeView.setVisibility(View.INVISIBLE);
        } else {
            emptyTextView.setVisibility(View.INVISIBLE);
            leftTimeView.setVisibility(View.VISIBLE);
            middleTimeView.setVisibility(View.VISIBLE);
            rightTimeView.setVisibility(View.VISIBLE);
        }
    }

    private void setLineData(List<Entry> listData) {
        LineDataSet set1 = createDataSet(listData);
        setChartData(set1);
    }

    /**
     * Replaces any earlier data with this single data set and then redraws.
     */
    private void setChartData(LineDataSet set1) {
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set1);
        LineData lineData = new LineData(dataSets);
        lineData.setValueTextColor(lineColor);
        lineData.setValueTextSize(9f);
        lineChart.setData(lineData);
        lineChart.invalidate();
    }

    private LineDataSet createDataSet(List<Entry> entryList) {
        // Uses the title as the label, so a null title gives an unlabelled legend entry.
        LineDataSet set1 = new LineDataSet(entryList, title);
        set1.setLineWidth(1.6f);
        set1.setDrawCircles(true);
        set1.b(fillColor);
        set1.f(2f);
        set1.b(false);
        set1.setColor(lineColor);
        set1.f(true);
        // An alpha of 100 out of 255 gives about 39% fill opacity.
        set1.setFillAlpha(100);
        set1.setDrawValues(false);
        if (Utils.getSDKInt() >= 18) {
            // fill drawable only supported on api level 18 and above
            set1.setFillDrawable(getResources().getDrawable(fillDrawableRes));
        } else {
            set1.setFillColor(fillColor);
        }
        set1.setCubicIntensity(0.6f);
        return set1;
    }

    /**
     * Only the next setChartData call picks up the new drawable; the data set already drawn keeps
     * the old one.
     */
    public void setFillDrawableRes(@DrawableRes int fillDrawableRes) {
        this.fillDrawableRes = fillDrawableRes;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    /**
     * Stored for the line and value text at the next setChartData. The title text is set to gray
     * whatever colour is passed.
     */
    public void setLineColor(@ColorInt int lineColor) {
        this.lineColor = lineColor;
        titleView.setTextColor(Color.GRAY);
    }
}
