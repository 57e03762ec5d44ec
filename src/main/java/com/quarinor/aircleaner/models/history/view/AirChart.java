/*
 * Builds a history line chart view that inflates its own layout around an MPAndroidChart
 * LineChart, with title, legend, power, empty-text, zoom-time and arrow-navigation views around
 * it. Callers set colors, fill drawables and the title first. They then pass one or two ChartData
 * objects to setChartData, which fixes the Y range, draws one filled line or a solid first line
 * plus a dashed second line, turns raw time strings into deduplicated X-axis labels, and keeps
 * per-entry times and entries. setMarkerView hands those stored values to an AircatMarkerView, so
 * it must follow setChartData to see current data. The other setters toggle header views, write
 * the zoom and arrow time text, and adjust axes, the visible range and touch.
 */
package com.quarinor.aircleaner.models.history.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartZoomListener;
import com.github.mikephil.charting.utils.Utils;
import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.models.history.chart.ChartData;
import com.quarinor.library.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class AirChart extends RelativeLayout{
    /**
     * Context given to the constructor, used for getString on series labels and to build the axis
     * and value formatters.
     */
    private Context context;
    private TextView titleView;
    private View legendView;
    private View powerView;
    private LineChart lineChart;

    private RelativeLayout zoomTimeLayout;
    private TextView chartZoomTime;
    private TextView chartZoomButton;
    private TextView emptyText;

    private RelativeLayout aircatTimeLayout;
    private TextView aircatChartTime;
    private ImageView aircatLeftArrow;
    private ImageView aircatRightArrow;

    /**
     * Used as the circle color and, below API 18, as the fill color. Both constructors start it at
     * white.
     */
    private int fillColor;
    /**
     * Color of every line and of value text. A dashed series replaces it with subLineColor.
     */
    private int lineColor;
    private int subLineColor;
    private int powerLineColor;

    /**
     * Gradient fill resources used from API 18 up. initViews sets the pm25 defaults, and a change
     * affects only data sets built after it.
     */
    private int fillDrawableRes;
    private int fillPowerDrawableRes;

    /**
     * Passed to AircatMarkerView, so it must be set before setMarkerView.
     */
    private int chartType;

    /**
     * Label of the single-line data set built by createLineDataSet, and the text of the title
     * view.
     */
    private String title;

    /**
     * Filled by setStartEndTime from the first and last label, or by the plain setters. This class
     * only stores and returns them.
     */
    public String startTime;
    public String endTime;
    public String touchTime;

    /**
     * Gates whether setAircatTime and setZoomTime write their text into the aircat time label.
     */
    private boolean aircatTimeVisible;

    /**
     * Only the first non-null listener passed to setZoomTime is kept; later ones are ignored.
     */
    private View.OnClickListener zoomListener;
    private View.OnClickListener aircatLeftListener;
    private View.OnClickListener aircatRightListener;

    /**
     * Public state held for callers and exposed through getters and setters. None of it changes
     * how this class draws the chart.
     */
    public int typeIndex = 0;
    public int oldTypeIndex = -1;

    public int xRange = 12;
    public int typeMax = -1;
    public boolean firstTime = true;
    public boolean needUpdate = true;
    public boolean validRange;
    public boolean needRefresh = true;
    public boolean drawEnabled = true;
    private boolean simpleYearStyle = false;

    /**
     * X-axis labels after setTime formats and deduplicates them. The same list object is cleared
     * and refilled on each call, and that object is handed to the axis formatter and to the
     * marker.
     */
    private List<String> xLabels = new ArrayList<>();
    /**
     * Per-entry times shortened by setBaseTime, plus the matching entries. Each setChartData
     * replaces both with new list objects, so a marker sees the lists that are current when
     * setMarkerView is called.
     */
    private List<String> baseTimes = new ArrayList<>();
    private List<Entry> baseEntries = new ArrayList<>();
    /**
     * Time type last given to setBaseTime, forwarded to the marker.
     */
    private int baseTimeType;

    /**
     * Default per-series flags for setDrawExtremeValues: extreme values are drawn on the first
     * series only.
     */
    public static boolean defaultFlags[] = {true, false};
    /**
     * Each row holds two label resources. Passing a row as chartTypeLabels to the two-series
     * setChartData names both series, and any array other than length two falls back to a single
     * line.
     */
    public static final int[][] chartTypeLabels = {
            {
                    R.string.chart_indoor,
                    R.string.chart_outdoor
            },
            {
                    R.string.chart_indoor,
                    R.string.chart_outdoor
            },
            {
                    R.string.chart_indoor,
                    R.string.chart_outdoor},
            {
                    R.string.chart_indoor,
                    R.string.chart_outdoor
            }};
    /**
     * String resources for the year, month and day time scales.
     */
    public static final int timeTypeLabels[] = {
            R.string.year,
            R.string.month,
            R.string.day
    };

    /**
     * Both constructors set a white fill color and inflate the layout at once, so the child views
     * exist before any setter runs.
     */
    public AirChart(Context context) {
        super(context);
        fillColor = Color.WHITE;
        this.context = context;
        initViews(this.context);

    }
    public AirChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillColor = Color.WHITE;
        this.context = context;
        initViews(this.context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Builds or refills the data set at the given index with the shared styling. dash switches the
     * line to a 10-on, 5-off dash in subLineColor, with a matching dashed highlight and legend
     * form; fillFormat controls the area fill. The color and drawable fields are read now, so set
     * them before the data.
     */
    private LineDataSet createDataSet(int index, List<Entry> entries, String title, boolean dash, boolean fillFormat) {

        List<Integer> lineColorsList = new ArrayList<>();
        lineColorsList.add(fillColor);

        LineDataSet lineDataSet;
        // When the chart already holds a data set at this index, it is refilled rather than a new
        // one being built. The label is replaced only when a non-empty title is given, so an empty
        // title keeps the old label.
        if (lineChart.getData() != null &&
                lineChart.getData().getDataSetCount() > index) {
            lineDataSet = (LineDataSet) lineChart.getData().getDataSetByIndex(index);
            lineDataSet.setValues(entries);
            if (!TextUtils.isEmpty(title)) {
                lineDataSet.setLabel(title);
            }
        } else {
            lineDataSet = new LineDataSet(entries, title);
        }

        // Circles and per-point values are not drawn, so the circle settings below only matter if
        // circles are turned on later.
        lineDataSet.setDrawCircles(false);
        lineDataSet.setLineWidth(1.6f);
        lineDataSet.setDrawValues(false);
        lineDataSet.setCircleColor(fillColor);
        lineDataSet.setCircleRadius(2f);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setColor(lineColor);
        lineDataSet.setPowerLineColor(powerLineColor);
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineDataSet.setDrawFilled(fillFormat);
        lineDataSet.setFillAlpha(100);
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        // Cubic Bezier smoothing, with the 0.15 intensity set at the end of the method.
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        if (dash) {
            lineDataSet.enableDashedLine(10f, 5f, 0f);
            lineDataSet.enableDashedHighlightLine(10f, 5f, 0f);
            lineDataSet.setHighlightLineWidth(1f);
            lineDataSet.setFormLineDashEffect(new DashPathEffect(new float[] {10, 5}, 0));
            lineDataSet.setColor(subLineColor);
        }

        // Drawable fills need API 18 or later, so older devices get a flat fill in fillColor
        // instead.
        if (Utils.getSDKInt() >= 18) {
            Drawable gradientDrawable = getResources().getDrawable(fillDrawableRes);
            Drawable gradientDrawablePower = getResources().getDrawable(fillPowerDrawableRes);
            Drawable minDot = getResources().getDrawable(R.mipmap.history_min_dot);
            Drawable dot = getResources().getDrawable(R.mipmap.history_dot);

            lineDataSet.setFillDrawable(gradientDrawable);
            lineDataSet.setPowerFillDrawable(gradientDrawablePower);
            lineDataSet.setMinIcon(minDot);
            lineDataSet.setMaxIcon(dot);
        } else {
            lineDataSet.setFillColor(fillColor);
        }
        lineDataSet.setCubicIntensity(0.15f);
        return lineDataSet;
    }

    /**
     * Builds a fresh, always filled single series labelled with the title field. Unlike
     * createDataSet, it never reuses the chart's existing data set and has no dashed variant.
     */
    private LineDataSet createLineDataSet(List<Entry> entries) {
        LineDataSet lineDataSet = new LineDataSet(entries, title);

        lineDataSet.setDrawCircles(false);
        lineDataSet.setLineWidth(1.6f);
        lineDataSet.setDrawValues(false);
        lineDataSet.setCircleColor(fillColor);
        lineDataSet.setCircleRadius(2f);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setColor(lineColor);
        lineDataSet.setPowerLineColor(powerLineColor);
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineDataSet.setDrawFilled(true);
        lineDataSet.setFillAlpha(100);
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        if (Utils.getSDKInt() >= 18) {
            Drawable gradientDrawable = getResources().getDrawable(fillDrawableRes);
            Drawable gradientDrawablePower = getResources().getDrawable(fillPowerDrawableRes);
            Drawable minDot = getResources().getDrawable(R.mipmap.history_min_dot);
            Drawable dot = getResources().getDrawable(R.mipmap.history_dot);

            lineDataSet.setFillDrawable(gradientDrawable);
            lineDataSet.setPowerFillDrawable(gradientDrawablePower);
            lineDataSet.setMinIcon(minDot);
            lineDataSet.setMaxIcon(dot);
        } else {
            lineDataSet.setFillColor(fillColor);
        }
        lineDataSet.setCubicIntensity(0.15f);
        return lineDataSet;
    }

    /**
     * Inflates view_air_chart into this layout and looks up each child once. Every later method
     * relies on these references.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_air_chart, this, true);
        lineChart = (LineChart) findViewById(R.id.line_chart);
        titleView = (TextView) findViewById(R.id.title);
        legendView = findViewById(R.id.legend);
        powerView = findViewById(R.id.power);
        zoomTimeLayout = (RelativeLayout) findViewById(R.id.zoom_time);
        chartZoomTime = (TextView) findViewById(R.id.chart_zoom_time);
        chartZoomButton = (TextView) findViewById(R.id.chart_zoom_button);
        emptyText = (TextView) findViewById(R.id.empty_text);

        aircatTimeLayout = (RelativeLayout) findViewById(R.id.aircat_time);
        aircatChartTime = (TextView)findViewById(R.id.aircat_chart_time);
        aircatLeftArrow = (ImageView)findViewById(R.id.aircat_left_arrow);
        aircatRightArrow = (ImageView)findViewById(R.id.aircat_right_arrow);

        // Default gradient fills, replaceable through setFillDrawableRes and
        // setFillPowerDrawableRes before data is set.
        fillDrawableRes = R.drawable.fade_pm25;
        fillPowerDrawableRes = R.drawable.fade_pm25_power;

        styleChart(lineChart);
    }

    /**
     * Starts the chart read-only: touch, drag, scale and pinch stay off until setXDragEnabled or
     * setScaleXEnable turns them on. The right axis and the library legend are off; the layout's
     * own legend view is used through setLegendVisible.
     */
    private void styleChart(LineChart chart) {
        chart.setDrawBorders(false);
        Description description = new Description();
        description.setText("");
        chart.setDescription(description);
        chart.setNoDataText("");
        chart.setDrawGridBackground(false);
        chart.setTouchEnabled(false);
        chart.getAxisRight().setEnabled(false);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setTouchEnabled(false);
        chart.setPinchZoom(false);
        //边界四周
        chart.setBorderColor(0xFFBBBBBB);
        chart.setBorderWidth(0.5f);
        chart.setDrawXLeftBorders(true);

        chart.setChartOffsetX(4);
        XAxis x = chart.getXAxis();
        //这个对应x轴字体大小
        x.setTextSize(11f);
        //这个对应x轴字体颜色
        x.setTextColor(Color.parseColor("#555555"));
        //设置在x轴显示
        x.setEnabled(true);
        x.setDrawGridLines(false);
        x.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setSpaceTop(15f);
        chart.getAxisLeft().setDrawGridLines(false);
        chart.getAxisRight().setDrawGridLines(false);

        Legend legend = chart.getLegend();
        legend.setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setEnabled(false);

    }

    /**
     * Wraps the two series in a new LineData in this order. Indices 0 and 1 then match the indices
     * createDataSet reuses on the next call, and the chart is redrawn.
     */
    private void setDualData(LineDataSet indoorLine, LineDataSet outdoorLine) {
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(indoorLine);
        dataSets.add(outdoorLine);
        LineData lineData = new LineData(dataSets);
        lineData.setValueTextColor(lineColor);
        lineData.setValueTextSize(9f);
        lineChart.setData(lineData);
        lineChart.invalidate();
    }

    /**
     * Draws two series with matching point counts when chartTypeLabels has length two. The shorter
     * list is cycled up to the longer one's length: 5 first entries and 2 second entries make the
     * second e0, e1, e0, e1, e0. A resource id of 0 or less gives an empty label. With any other
     * chartTypeLabels, only the first list is drawn, as one filled line.
     */
    private void setDualChartData(List<Entry> indoorEntries, List<Entry> outdoorEntries,
                                  int[] chartTypeLabels,
                                  boolean flags[]) {
        if (chartTypeLabels != null && chartTypeLabels.length == 2) {
            List<Entry> indoorEntries1 = new ArrayList<>();
            List<Entry> outdoorEntries1 = new ArrayList<>();

            //较短的一组循环补齐到相同长度
            if (indoorEntries.size() > outdoorEntries.size()) {
                indoorEntries1.addAll(indoorEntries);
                // The isEmpty check avoids a modulo by zero, so an empty list stays empty instead
                // of being padded.
                for (int i = 0; !outdoorEntries.isEmpty() && i < indoorEntries.size(); i++) {
                    outdoorEntries1.add(outdoorEntries.get(i % outdoorEntries.size()));
                }
            } else if (indoorEntries.size() < outdoorEntries.size()) {
                outdoorEntries1.addAll(outdoorEntries);
                for (int i = 0; !indoorEntries.isEmpty() && i < outdoorEntries.size(); i++) {
                    indoorEntries1.add(indoorEntries.get(i % indoorEntries.size()));
                }
            } else {
                indoorEntries1.addAll(indoorEntries);
                outdoorEntries1.addAll(outdoorEntries);
            }

            String indoor = "";
            if (chartTypeLabels[0] > 0) {
                indoor = context.getString(chartTypeLabels[0]);
            }
            String outdoor = "";
            if (chartTypeLabels[1] > 0) {
                outdoor = context.getString(chartTypeLabels[1]);
            }
            // The first series is solid and filled, the second dashed and unfilled. flags must
            // hold at least two values; a shorter or null array throws inside the caller's try
            // block.
            LineDataSet indoorLine = createDataSet(0, indoorEntries1, indoor, false, true);
            LineDataSet outdoorLine = createDataSet(1, outdoorEntries1, outdoor, true, false);

            indoorLine.setDrawExtremeValues(flags[0]);
            outdoorLine.setDrawExtremeValues(flags[1]);

            setDualData(indoorLine, outdoorLine);
            return;
        }

        LineDataSet indoorLine = createDataSet(0, indoorEntries, "", false, true);
        setChartData(indoorLine);
    }

    /**
     * Replaces the chart data with a single series and redraws.
     */
    private void setChartData(LineDataSet lineDataSet) {
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(lineDataSet);

        LineData lineData = new LineData(dataSets);
        lineData.setValueTextColor(lineColor);
        lineData.setValueTextSize(9f);
        lineChart.setData(lineData);
        lineChart.invalidate();
    }

    private void setLineData(List<Entry> entries) {
        LineDataSet lineDataSet = createLineDataSet(entries);
        setChartData(lineDataSet);
    }

    /**
     * Clears any zoom and pan: the minimum scale goes back to 1, the viewport matrix becomes an
     * identity matrix, the data bounds are recomputed, and fitScreen runs before the redraw.
     */
    public void refreshChart() {
        lineChart.setScaleMinima(1f, 1f);
        lineChart.getViewPortHandler().refresh(new Matrix(), lineChart, false);
        lineChart.notifyDataSetChanged();
        lineChart.fitScreen();
        lineChart.invalidate();
    }

    public int getChartType() {
        return chartType;
    }

    public String getEndTime() {
        return endTime;
    }

    public LineChart getLineChart() {
        return lineChart;
    }

    public int getOldTypeIndex() {
        return oldTypeIndex;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTouchTime() {
        return touchTime;
    }

    public int getTypeIndex() {
        return typeIndex;
    }

    public int getTypeMax() {
        return typeMax;
    }

    public int getXRange() {
        return xRange;
    }

    /**
     * Formats the time through DateUtils, splits it on '-' and joins fields with '/': three fields
     * for types 0 and 4, two for type 2, the first alone for type 3, and an empty string for other
     * types. A time with fewer fields than the case needs throws ArrayIndexOutOfBoundsException.
     * The text is written only while the aircat row is visible; otherwise it is dropped.
     */
    public void setAircatTime(String time, int timeType, int zoomType) {
        time = DateUtils.formatDate(DateUtils.parseTime(time));
        int outdoorTimeType = timeType;
        String[] dataTime = time.split("-");
        String dataTimeStr = "";
        switch (outdoorTimeType){
            case 0:
                dataTimeStr = dataTime[0] + "/" + dataTime[1] + "/" + dataTime[2];
                break;
            case 2:
                dataTimeStr = dataTime[0] + "/" + dataTime[1];
                break;
            case 3:
                dataTimeStr = dataTime[0] + "";
                break;
            case 4:
                dataTimeStr = dataTime[0] + "/" + dataTime[1] + "/" + dataTime[2];
                break;
        }
        if (aircatTimeVisible) {
            aircatChartTime.setText(dataTimeStr);
        }
    }

    /**
     * Attaches the given listeners to the left and right arrow images, replacing any set before.
     */
    public void setAircatTimeListener(View.OnClickListener leftListener, View.OnClickListener rightListener) {
        aircatLeftListener = leftListener;
        aircatRightListener = rightListener;
        aircatLeftArrow.setOnClickListener(aircatLeftListener);
        aircatRightArrow.setOnClickListener(aircatRightListener);
    }

    /**
     * Records the flag for the time setters and mirrors it onto the current LineData when one
     * exists. A LineData built by a later setChartData is a new object this call did not touch.
     * Hiding uses GONE, so the row frees its space.
     */
    public void setAircatTimeVisible(boolean visible) {
        aircatTimeVisible = visible;
        if (visible) {
            if (lineChart != null && lineChart.getLineData() != null) {
                lineChart.getLineData().setAircat(true);
            }
            aircatTimeLayout.setVisibility(VISIBLE);
        } else {
            if (lineChart != null && lineChart.getLineData() != null) {
                lineChart.getLineData().setAircat(false);
            }
            aircatTimeLayout.setVisibility(GONE);
        }
    }

    /**
     * Fixes both ends of the left axis and the X maximum. The label count uses integer division:
     * 24 and 4 give 6 labels, 23 and 4 give 5, and an axisLabel of 0 throws ArithmeticException.
     */
    public void setAxis(float axisMinimum, float axisMaximum, int xAxisMaximum, int axisLabel) {
        YAxis leftYAxis = lineChart.getAxisLeft();
        leftYAxis.setAxisMaximum(axisMaximum);
        leftYAxis.setAxisMinimum(axisMinimum);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setAxisMaximum(xAxisMaximum);
        xAxis.setLabelCount(xAxisMaximum / axisLabel);
    }

    /**
     * Keeps the list reference itself for the marker.
     */
    public void setBaseEntry(List<Entry> entries) {
        baseEntries = entries;
    }

    /**
     * Shortens each time string in place, in the list passed in. setChartData passes a copy, so
     * the ChartData list is untouched. Strings that do not match a case's shape stay as they are.
     */
    public void setBaseTime(List<String> times, int timeType) {
        baseTimeType = timeType;
        baseTimes = times;
        for (int i = 0; i < baseTimes.size(); i++) {
            String dateStr = baseTimes.get(i);
            String hourAndMinutes = dateStr;
            // Types 0 and 4 keep the text between the first space and the last colon, so
            // 'yyyy-MM-dd 08:30:00' gives '08:30'. Without seconds, '... 08:30' would give '08'.
            if (timeType == 0) {
                //日
                int startIndex = dateStr.indexOf(" ");
                int endIndex = dateStr.lastIndexOf(":");
                if (startIndex >= 0 && endIndex >= 0) {
                    hourAndMinutes = dateStr.substring(startIndex + 1, endIndex);
                    if (startIndex >= 0 && endIndex >= 0 && !TextUtils.isEmpty(hourAndMinutes)) {
                        baseTimes.set(i, hourAndMinutes);
                    }
                }
            }
            else if (timeType == 4) {
                int startIndex = dateStr.indexOf(" ");
                int endIndex = dateStr.lastIndexOf(":");
                if (startIndex >= 0 && endIndex >= 0) {
                    hourAndMinutes = dateStr.substring(startIndex + 1, endIndex);
                    if (startIndex >= 0 && endIndex >= 0 && !TextUtils.isEmpty(hourAndMinutes)) {
                        baseTimes.set(i, hourAndMinutes);
                    }
                }
            }
            else if (timeType == 2) {
                // Type 2 keeps the text between the first '-' and the first space and drops
                // leading zeros through Integer.valueOf, so 'yyyy-03-09 ...' gives '3/9'. A
                // non-numeric field throws NumberFormatException, which setChartData catches.
                int startIndex = dateStr.indexOf("-");
                int endIndex = dateStr.indexOf(" ");
                String monthAndDay = "";

                if (startIndex >= 0 && endIndex >= 0) {
                    monthAndDay = dateStr.substring(startIndex + 1, endIndex);
                    if (!TextUtils.isEmpty(monthAndDay) && startIndex >= 0 && endIndex >= 0) {
                        String[] a = monthAndDay.split("-");
                        monthAndDay = "";
                        for (int j = 0; j < a.length; j++) {
                            if (j == a.length - 1) {
                                monthAndDay = monthAndDay + Integer.valueOf(a[j]);
                            } else
                            {
                                monthAndDay = monthAndDay + Integer.valueOf(a[j]) + "/";
                            }
                        }
                        baseTimes.set(i, monthAndDay);
                    }
                }
            } else if (timeType == 3) {
                //年
                if (simpleYearStyle) {
                    String[] temp = dateStr.split("-");
                    int year = 0;
                    if (temp.length > 1 && temp[1] != null) {
                        year = Integer.valueOf(temp[1]);
                    } else {
                        continue;
                    }
                    baseTimes.set(i, String.valueOf(year));
                } else {
                    // Otherwise the first two characters and everything from the last '-' on are
                    // dropped. Then '-' becomes '/' and '/0' becomes '/', so 'yyyy-07-15' gives
                    // 'yy/7'.
                    int endIndex = dateStr.lastIndexOf("-");
                    if (endIndex >= 0) {
                        hourAndMinutes = dateStr.substring(2, endIndex);
                        hourAndMinutes = hourAndMinutes.replace("-", "/");
                        hourAndMinutes = hourAndMinutes.replace("/0", "/");

                    } else {
                        // With no '-', a '/' at index 4 or later means only the first two
                        // characters are cut, so 'yyyy/7' gives 'yy/7'.
                        int s2 = dateStr.indexOf("/");
                        if (s2 >= 4) {
                            hourAndMinutes = dateStr.substring(2);
                        }
                    }
                    if (TextUtils.isEmpty(hourAndMinutes)) continue;
                    baseTimes.set(i, hourAndMinutes);
                }
            }
        }
    }

    /**
     * Entries are taken from getXLabels, axis labels from getEntries (the time of each label) and
     * the marker's times from a copy of getYLabels (the time of each entry). Any exception while
     * applying them is printed and swallowed, which can leave the chart partly updated.
     */
    public void setChartData(ChartData chartData, int timeType) {
        try {
            setYValue(chartData.getMinY(), chartData.getMaxY());
            setLineData(chartData.getXLabels());
            setTime(chartData.getEntries(), timeType);
            setBaseEntry(chartData.getXLabels());
            setBaseTime(new ArrayList<>(chartData.getYLabels()), timeType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two-series variant that uses the same getters as the single version. The Y range spans both
     * inputs: minimums 3 and 5 with maximums 40 and 60 give 3 to 60. Labels, base entries and base
     * times come from chartData1 only, and touch plus drag are switched on at the end. Errors are
     * printed and swallowed.
     */
    public void setChartData(ChartData chartData1, ChartData chartData2, int timeType, int chartTypeLabels[], boolean flags[]) {
        try {
            setYValue(Math.min(chartData1.getMinY(), chartData2.getMinY()),
                    Math.max(chartData1.getMaxY(), chartData2.getMaxY()));
            setDualChartData(chartData1.getXLabels(), chartData2.getXLabels(), chartTypeLabels, flags);
            setTime(chartData1.getEntries(), timeType);
            setBaseEntry(chartData1.getXLabels());
            setBaseTime(new ArrayList<>(chartData1.getYLabels()), timeType);
            setXDragEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setChartGestureListener(OnChartGestureListener chartGestureListener) {
        lineChart.setOnChartGestureListener(chartGestureListener);
    }

    /**
     * Read only when setMarkerView builds the marker.
     */
    public void setChartType(int chartType) {
        this.chartType = chartType;
    }

    public void setDigitsValue(int digits) {
        lineChart.setDigitsValue(digits);
    }

    /**
     * Hiding uses INVISIBLE, so the empty text keeps its space in the layout.
     */
    public void setEmpty(boolean empty) {
        if (empty) {
            emptyText.setVisibility(VISIBLE);
        }
        else
        {
            emptyText.setVisibility(INVISIBLE);
        }
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Read when data sets are built, so set it before setChartData.
     */
    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setFillDrawableRes(int drawableRes) {
        fillDrawableRes = drawableRes;
    }

    public void setFillPowerDrawableRes(int drawableRes) {
        fillPowerDrawableRes = drawableRes;
    }

    public void setFirstTime(boolean firstTime) {
        this.firstTime = firstTime;
    }

    /**
     * Swaps between the normal and disabled arrow icons. Only the image changes, not the click
     * listener.
     */
    public void setLeftArrowImg(boolean enable) {
        if (enable) {
            aircatLeftArrow.setImageResource(R.mipmap.aircat_left);
        } else {
            aircatLeftArrow.setImageResource(R.mipmap.aircat_left_disable);
        }
    }

    public void setLegendLine(boolean enable) {
    }

    /**
     * The library legend stays disabled either way; only the layout's legend view is shown or
     * removed.
     */
    public void setLegendVisible(boolean visible) {
        lineChart.getLegend().setEnabled(false);
        if (visible) {
            legendView.setVisibility(VISIBLE);
        }
        else
        {
            legendView.setVisibility(GONE);
        }
    }

    /**
     * Read when data sets and LineData are built, so set it before setChartData.
     */
    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    /**
     * Builds a new marker from the labels, per-entry times, entries and time type stored by the
     * last setChartData, so it must run after that. Highlighting is on for the first data set and
     * off for the rest, so taps select points of the first series only.
     */
    public void setMarkerView() {
        AircatMarkerView mv = new AircatMarkerView(lineChart.getContext(), R.layout.chart_marker_view, chartType);
        mv.setXAxisLabelValues(xLabels);
        mv.setXBaseTime(baseTimes);
        mv.setBaseEntry(baseEntries);
        mv.setTimeType(baseTimeType);
        mv.setChartView(lineChart);
        lineChart.setMarker(mv); // Set the marker to the chart
        lineChart.setDrawMarkersExceptInit(true);
        lineChart.setDrawMarkers(false);
        if (lineChart.getLineData() != null) {
            for (int i = 0; i < lineChart.getData().getDataSetCount(); i++) {
                if (i == 0) {
                    lineChart.getLineData().getDataSetByIndex(i).setHighlightEnabled(true);
                }
                else
                {
                    lineChart.getLineData().getDataSetByIndex(i).setHighlightEnabled(false);
                }
            }
        }

        lineChart.y();
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public void setOldTypeIndex(int oldTypeIndex) {
        this.oldTypeIndex = oldTypeIndex;
    }

    public void setPowerData(List<String> xLabels, List<String> powerDatas) {
    }

    public void setPowerLineColor(int powerLineColor) {
        this.powerLineColor = powerLineColor;
    }

    public void setPowerVisible(boolean visible) {
        if (visible) {
            powerView.setVisibility(VISIBLE);
        }
        else
        {
            powerView.setVisibility(GONE);
        }
    }

    public void setRightArrowImg(boolean enable) {
        if (enable) {
            aircatRightArrow.setImageResource(R.mipmap.aircat_right);
        } else {
            aircatRightArrow.setImageResource(R.mipmap.aircat_right_disable);
        }
    }

    /**
     * Turns drag, touch and pinch zoom on or off together.
     */
    public void setScaleXEnable(boolean scalX) {
        lineChart.setDragEnabled(scalX);
        lineChart.setTouchEnabled(scalX);
        lineChart.setPinchZoom(scalX);
    }

    /**
     * Read by setTime and setBaseTime for year labels, so set it before setChartData.
     */
    public void setSimpleYearStyle(boolean simply) {
        this.simpleYearStyle = simply;
    }

    /**
     * Takes the first and last labels as start and end times. An empty label falls back to
     * DateUtils' start or end format of the current time, and an empty list leaves both fields as
     * they were.
     */
    public void setStartEndTime(List<String> xLabels) {
        if (xLabels == null) return;
        long currentTime = System.currentTimeMillis();
        if (xLabels.size() > 0) {
            startTime = (!TextUtils.isEmpty(xLabels.get(0))) ? xLabels.get(0) :
                    DateUtils.formatStartTime(currentTime);
            endTime = (!TextUtils.isEmpty(xLabels.get(xLabels.size() - 1))) ? xLabels.get(xLabels.size() - 1) :
                    DateUtils.formatEndTime(currentTime);
        }
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setSubLineColor(int subLineColor) {
        this.subLineColor = subLineColor;
    }

    /**
     * Turns raw time strings into X-axis labels. Each string is shortened by timeType as
     * setBaseTime does, duplicates are dropped keeping first occurrences, and a formatter for the
     * type is set on the X axis. Null or empty input returns before xLabels is cleared, so the old
     * labels stay. Because duplicates are removed, xLabels can be shorter than the entry list.
     */
    public void setTime(List<String> infos, int timeType) {
        if (infos == null) return;
        if (infos.size() == 0) return;
        xLabels.clear();
        List<String> xLabels2 = new ArrayList<>();
        xLabels2.addAll(infos);
        for (int i = 0; i < xLabels2.size(); i++) {
            String dateStr = xLabels2.get(i);
            String hourAndMinutes = dateStr;
            // Each label except a final '00:00' is stored here and the loop moves on. A final
            // '00:00' falls through and is stored as '23:59'.
            if (timeType == 0) {
                //日
                int startIndex = dateStr.indexOf(" ");
                int endIndex = dateStr.lastIndexOf(":");
                if (startIndex >= 0 && endIndex >= 0) {
                    hourAndMinutes = dateStr.substring(startIndex + 1, endIndex);
                    if (startIndex >= 0 && endIndex >= 0 && !TextUtils.isEmpty(hourAndMinutes)) {
                        xLabels2.set(i, hourAndMinutes);
                    }
                    // For hourly labels '00:00' to '23:00' followed by '00:00', the last becomes
                    // '23:59', survives deduplication and is turned back below. Both ends of the
                    // day then stay on the axis.
                    if (i != xLabels2.size() - 1 || !"00:00".equals(hourAndMinutes)) {
                        continue;
                    }
                    hourAndMinutes = "23:59";
                }
            }

            else if (timeType == 4)
            {
                // Same handling as type 0.
                int startIndex = dateStr.indexOf(" ");
                int endIndex = dateStr.lastIndexOf(":");
                if (startIndex >= 0 && endIndex >= 0) {
                    hourAndMinutes = dateStr.substring(startIndex + 1, endIndex);
                    if (startIndex >= 0 && endIndex >= 0 && !TextUtils.isEmpty(hourAndMinutes)) {
                        xLabels2.set(i, hourAndMinutes);
                    }
                    if (i != xLabels2.size() - 1 || !"00:00".equals(hourAndMinutes))
                    {
                        continue;
                    }
                    hourAndMinutes = "23:59";
                }
            }
            else if (timeType == 2) {
                // Type 2 gives month/day without leading zeros, stores it here and skips the
                // common store below.
                int startIndex = dateStr.indexOf("-");
                int endIndex = dateStr.indexOf(" ");

                if (startIndex >= 0 && endIndex >= 0) {
                    hourAndMinutes = dateStr.substring(startIndex + 1, endIndex);
                    if (!TextUtils.isEmpty(hourAndMinutes) && startIndex >= 0 && endIndex >= 0) {
                        String[] a = hourAndMinutes.split("-");
                        hourAndMinutes = "";
                        for (int j = 0; j < a.length; j++) {
                            if (j == a.length - 1) {
                                hourAndMinutes = hourAndMinutes + Integer.valueOf(a[j]);
                            } else
                            {
                                hourAndMinutes = hourAndMinutes + Integer.valueOf(a[j]) + "/";
                            }
                        }
                        xLabels2.set(i, hourAndMinutes);
                    }
                }
                continue;
            } else if (timeType == 3) {
                //年
                if (simpleYearStyle) {
                    String[] temp = dateStr.split("-");
                    int year = 0;
                    if (temp.length > 1 && temp[1] != null) {
                        year = Integer.valueOf(temp[1]);
                    } else {
                        continue;
                    }
                    hourAndMinutes = String.valueOf(year);
                } else {
                    int endIndex = dateStr.lastIndexOf("-");
                    if (endIndex >= 0) {
                        hourAndMinutes = dateStr.substring(2, endIndex);
                        hourAndMinutes = hourAndMinutes.replace("-", "/");
                        hourAndMinutes = hourAndMinutes.replace("/0", "/");

                    } else {
                        int s2 = dateStr.indexOf("/");
                        if (s2 >= 4) {
                            hourAndMinutes = dateStr.substring(2);
                        }
                    }
                    if (TextUtils.isEmpty(hourAndMinutes)) continue;
                }
            }
            // Common store for the final day label, year labels, day strings lacking a space and
            // colon, and unknown types. The last two are stored unchanged.
            xLabels2.set(i, hourAndMinutes);
        }
        //去重后加入
        for (String str : xLabels2) {
            if (xLabels.contains(str)) {
                continue;
            } else {
                xLabels.add(str);
            }
        }

        //末尾的 00:00 暂记为 23:59 以免被去重，这里还原
        if (timeType == 0 || timeType == 4)
        {
            if (xLabels.size() > 0) {
                if ("23:59".equals(xLabels.get(xLabels.size() - 1))) {
                    xLabels.set(xLabels.size() - 1, "00:00");
                }
            }
        }

        // Day types and unknown types get WrappingAxisFormatter, type 2 CircularAxisFormatter, and
        // type 3 ModuloAxisFormatter, each reading the shared xLabels list.
        IAxisValueFormatter xAxisFormatter;
        if (timeType == 0) {
            xAxisFormatter = new WrappingAxisFormatter(context, xLabels);
        } else if (timeType == 4) {
            xAxisFormatter = new WrappingAxisFormatter(context, xLabels);
        } else if (timeType == 2) {
            xAxisFormatter = new CircularAxisFormatter(context, xLabels);
        } else if (timeType == 3) {
            // Outside simple style, only the first year label gets '20' in front of its trimmed
            // text. xLabels is non-empty here because the early return rejects empty input and
            // deduplication keeps at least one label.
            if (!simpleYearStyle) {
                xLabels.set(0, "20" + xLabels.get(0));
            }
            xAxisFormatter = new ModuloAxisFormatter(context, xLabels);
        } else {
            xAxisFormatter = new WrappingAxisFormatter(context, xLabels);
        }

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setValueFormatter(xAxisFormatter);
    }

    /**
     * Updates the header text and the label used by later single-line data sets. The chart's
     * current data keeps its label.
     */
    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    public void setTouchTime(String touchTime) {
        this.touchTime = touchTime;
    }

    public void setTypeIndex(int typeIndex) {
        this.typeIndex = typeIndex;
    }

    public void setTypeMax(int typeMax) {
        this.typeMax = typeMax;
    }

    /**
     * Always enables granularity and avoids clipping the first and last labels, whatever status
     * is. Drag and touch then follow status.
     */
    public void setXDragEnabled(boolean status) {
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setGranularityEnabled(true);
        lineChart.setDragEnabled(status);
        lineChart.setTouchEnabled(status);
    }

    /**
     * Only stores the field returned by getXRange; the overloads below act on the chart.
     */
    public void setXRange(int xAxi) {
        xRange = xAxi;
    }

    /**
     * Sets a visible window of at most range and at least 1 X unit. Wider windows get smaller axis
     * text: range 12 gives size 9, range 8 gives 11.
     */
    public void setXRange(int count, int range) {
        lineChart.a(count);
        lineChart.setVisibleXRangeMaximum(range);
        lineChart.setVisibleXRangeMinimum(1f);
        int textSize = range >= 11 ? 9 : 11;
        lineChart.getXAxis().setTextSize(textSize);
    }

    /**
     * Like the two-argument version, but it also fixes the X maximum and shows one label per
     * visible unit. The text size and minimum window are left unchanged.
     */
    public void setXRange(int count, int axis, int range) {
        lineChart.a(count);
        lineChart.setVisibleXRangeMaximum(range);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setAxisMaximum(axis);
        xAxis.setLabelCount(range);
    }

    public void setXValue(int ValuePosition, int ValueMax) {
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setLabelCount(ValueMax);
    }

    /**
     * Applies the formatter to the current chart data, so data must be set first. A later
     * setChartData replaces that data.
     */
    public void setYAxisValueFormatter(List<String> yLabels) {
        lineChart.getData().setValueFormatter(new ZeroAwareValueFormatter(context, yLabels));
    }

    /**
     * 设置y轴数值线的最小值，最大值
     * @param minY
     * @param maxY
     */
    public void setYValue(float minY, float maxY) {
        // Fixed bounds replace the axis's own scaling to the data.
        YAxis leftAxis = lineChart.getAxis(YAxis.AxisDependency.LEFT);
        leftAxis.setAxisMinimum(minY);
        leftAxis.setAxisMaximum(maxY);
    }

    public void setZoomListener( OnChartZoomListener chartZoomListener) {
        lineChart.setZoomListener(chartZoomListener);
    }

    /**
     * Shows the zoom row and writes the formatted time into it and, when visible, into the aircat
     * label. The button reads back-to-year for zoom type 2 and back-to-month otherwise. It is
     * hidden for zoom type 0, for time type 2 with zoomType 1 or less, and for time type 3. Time
     * types other than 2, 3 and 4 give empty text. Example: time type 2 with zoom type 2 shows
     * year/month and a back-to-year button.
     */
    public void setZoomTime(String time, int timeType, int zoomType, View.OnClickListener zoomListener) {
        zoomTimeLayout.setVisibility(VISIBLE);
        chartZoomButton.setVisibility(VISIBLE);
        if (this.zoomListener == null) {
            this.zoomListener = zoomListener;
        }
        time = DateUtils.formatDate(DateUtils.parseTime(time));
        String[] dataTime = time.split("-");
        String dataTimeStr = "";
        int zoomButtonRes = R.string.chart_zoom_back_to_month;
        switch (zoomType) {
            case 0:
                zoomButtonRes = R.string.chart_zoom_back_to_month;
                chartZoomButton.setVisibility(GONE);
                break;
            case 1:
                zoomButtonRes = R.string.chart_zoom_back_to_month;
                break;
            case 2:
                zoomButtonRes = R.string.chart_zoom_back_to_year;
                break;
        }
        switch (timeType){
            case 2:
                dataTimeStr = dataTime[0] + "/" + dataTime[1];
                if (zoomType <= 1) {
                    chartZoomButton.setVisibility(GONE);
                }
                break;
            case 3:
                dataTimeStr = dataTime[0];
                chartZoomButton.setVisibility(GONE);
                break;
            case 4:
                dataTimeStr = dataTime[0] + "/" + dataTime[1] + "/" + dataTime[2];
                break;
        }
        if (aircatTimeVisible) {
            aircatChartTime.setText(dataTimeStr);
        }
        chartZoomTime.setText(dataTimeStr);
        chartZoomButton.setText(zoomButtonRes);
        chartZoomButton.setOnClickListener(this.zoomListener);
    }

    /**
     * Hiding uses GONE, unlike setEmpty, which uses INVISIBLE.
     */
    public void setZoomVisible(boolean visible) {
        if (visible) {
            zoomTimeLayout.setVisibility(VISIBLE);
        }
        else
        {
            zoomTimeLayout.setVisibility(GONE);
        }
    }
}
