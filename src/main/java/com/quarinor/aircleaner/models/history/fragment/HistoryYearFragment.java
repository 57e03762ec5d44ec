/*
 * Shows a device's history as one zoomable line chart that steps between day, month and year
 * periods, drawing the device series and a weather series together. On view setup it styles the
 * chart, creates a presenter for the device id and requests year, month and day data. The
 * presenter calls back into the show*Data methods, which build ChartData through the presenter,
 * cache it in chartData and weatherData, align the two series and pass them to showChartData.
 * Pinch zoom and the reset button change chart.typeIndex, derive a start and end time from the
 * touched point, clear the caches and request the new period. applyZoom then either commits the
 * new level or rolls it back.
 */
package com.quarinor.aircleaner.models.history.fragment;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.listener.OnChartZoomListener;
import com.google.gson.internal.LinkedTreeMap;
import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.base.BaseFragment;
import com.quarinor.aircleaner.common.http.api.AircatApi;
import com.quarinor.aircleaner.models.equipment.beans.EnvCatDeviceHistoryValue;
import com.quarinor.aircleaner.models.history.chart.ChartData;
import com.quarinor.aircleaner.models.history.chart.HistorySummary;
import com.quarinor.aircleaner.models.history.contract.HistoryContract;
import com.quarinor.aircleaner.models.history.contract.HistoryDataSourceImpl;
import com.quarinor.aircleaner.models.history.presenter.HistoryPresenterImpl;
import com.quarinor.aircleaner.models.history.util.DataAligner;
import com.quarinor.aircleaner.models.history.util.EnvTimeComparator;
import com.quarinor.aircleaner.models.history.response.DayDataResponse;
import com.quarinor.aircleaner.models.history.response.MonthDataResponse;
import com.quarinor.aircleaner.models.history.response.YearDataResponse;
import com.quarinor.aircleaner.models.history.view.AirChart;
import com.quarinor.library.utils.TimeUtils;
import com.quarinor.library.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class HistoryYearFragment extends BaseFragment implements View.OnClickListener,
        HistoryContract.HistoryView {

    private HistoryContract.HistoryPresenter presenter;
    private HistoryContract.HistoryDataSource dataModel;

    /**
     * Maps a zoom index to the period code sent to the presenter and AirChart: index 0 (day) sends
     * 4, index 1 (month) sends 2 and index 2 (year) sends 3. updateRangeFromEntry branches on
     * these codes, not on the indexes.
     */
    private static final int[] periodTypes = {4, 2, 3};
    private static final int dayIndex = 0;
    private static final int monthIndex = 1;
    private static final int yearIndex = 2;
    private static final int monthCount = 12;

    private AirChart chart;

    /**
     * Filled for indexes 0 to 3 by initChartStyles; onInitView only reads entry 0.
     */
    private HistorySummary[] chartStyles = new HistorySummary[4];
    private AirChart[] charts = new AirChart[4];

    /**
     * Cached series for the period on screen. Null means the next response rebuilds them, and
     * updateRangeFromEntry sets both to null before it requests a new range.
     */
    private ChartData[] chartData = null;
    private ChartData[] weatherData = null;

    /**
     * Static copy of the last id passed to newInstance; onInitView uses it only when the arguments
     * bundle is missing.
     */
    private static String deviceId;

    /**
     * Stores the id both in the static field and in the fragment arguments, so the id is still
     * there after the fragment is recreated from its arguments.
     */
    public static HistoryYearFragment newInstance(String deviceid) {
        deviceId = deviceid;
        HistoryYearFragment fragment = new HistoryYearFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DEVICE_ID, deviceid);
        fragment.setArguments(args);
        return fragment;
    }

    private static final String ARG_DEVICE_ID = "deviceId";

    /**
     * Moves one zoom level per gesture; it does nothing more when the level ends up equal to
     * oldTypeIndex.
     */
    public OnChartZoomListener zoomListener = new OnChartZoomListener() {

        @Override
        public void onChartZoom(float posX, float posY, boolean zoomIn) {

            // Clearing firstTime here means later responses skip the first-load typeMax checks in
            // the show*Data methods.
            resetChartFlags();

            chart.needUpdate = true;

            // Zooming in from index 0 gives -1, which wraps to typeMax, for example 2. Zooming out
            // past typeMax is clamped, so zooming out at the widest level leaves the index
            // unchanged and nothing is reloaded.
            if (zoomIn) {
                chart.typeIndex--;
                chart.typeIndex = chart.typeIndex >= 0 ? chart.typeIndex : chart.typeMax;
            } else {
                chart.typeIndex++;
                chart.typeIndex =
                        chart.typeIndex <= chart.typeMax ? chart.typeIndex : chart.typeMax;
            }

            if (chart.oldTypeIndex != chart.typeIndex) {
                updateRangeFromEntry(posX, posY);
                applyZoom();
            }
        }
    };

    /**
     * Turns the touched chart point into a time window for the new level and requests it. If no
     * entry is found, startTime and endTime keep their previous values but are still validated and
     * used.
     */
    private void updateRangeFromEntry(float posX, float posY) {
        Entry entry = chart.getLineChart().getEntryByTouchPoint(posX, posY);
        LineData data = chart.getLineChart().getLineData();
        if (entry != null && data != null) {
            int dataSetIndex = 0;
            // the entry may belong to data set 0 or 1, so check both
            int pos = data.getDataSetByIndex(dataSetIndex).getEntryIndex(entry);
            if (pos < 0) {
                dataSetIndex = 1;
                pos = data.getDataSetByIndex(dataSetIndex).getEntryIndex(entry);
            }
            if (pos >= 0 && chartData != null && chartData[0] != null
                    && chartData[0].getYLabels().size() > pos) {
                // The Y labels of the first series hold time strings in the same order as the
                // entries, so the entry index gives the touched time.
                chart.touchTime = chartData[0].getYLabels().get(pos);

                Calendar calendar = Calendar.getInstance();
                long currentTimeMillis = calendar.getTimeInMillis();

                // Day level: the window runs from midnight of the touched day to the next
                // midnight. If that midnight is still in the future, the window ends at the
                // current hour.
                if (periodTypes[chart.typeIndex] == 4) {
                    chart.startTime = TimeUtils.formatDay(TimeUtils.parseTime(chart.touchTime));
                    calendar.setTimeInMillis(TimeUtils.parseTime(chart.startTime));
                    calendar.add(Calendar.DATE, 1);

                    if (calendar.getTimeInMillis() <= currentTimeMillis) {
                        chart.endTime = TimeUtils.formatTime(calendar.getTimeInMillis());
                    } else {
                        chart.endTime = TimeUtils.formatHour(currentTimeMillis);
                    }

                    chart.xRange = 12;

                } else if (periodTypes[chart.typeIndex] == 2) {

                    chart.startTime = TimeUtils.formatMonth(TimeUtils.parseTime(chart.touchTime));
                    calendar.setTimeInMillis(TimeUtils.parseTime(chart.startTime));
                    calendar.add(Calendar.MONTH, 1);

                    // The month window is capped at the start of today rather than at the current
                    // instant.
                    long currentMonth = TimeUtils.parseTime(TimeUtils.formatDay(currentTimeMillis));
                    if (calendar.getTimeInMillis() <= currentMonth) {
                        chart.endTime = TimeUtils.formatTime(calendar.getTimeInMillis());
                    } else {
                        chart.endTime = TimeUtils.formatTime(currentMonth);
                    }
                    chart.xRange = 12;

                } else if (periodTypes[chart.typeIndex] == 3) {

                    chart.startTime = TimeUtils.formatYear(TimeUtils.parseTime(chart.touchTime));
                    calendar.setTimeInMillis(TimeUtils.parseTime(chart.startTime));
                    calendar.add(Calendar.YEAR, 1);

                    // Year level: the window ends one year after the start of the touched year, or
                    // at the current month if that point is still to come.
                    if (calendar.getTimeInMillis() <= currentTimeMillis) {
                        chart.endTime = TimeUtils.formatTime(calendar.getTimeInMillis());
                    } else {
                        chart.endTime = TimeUtils.formatMonth(currentTimeMillis);
                    }

                    chart.xRange = 12;

                }
            }
        }

        chart.validRange = TimeUtils.isValidRange(chart.startTime, chart.endTime);

        // Year data is requested even when the range fails validation. Other levels show an error
        // toast and load nothing, and applyZoom later rolls the level back.
        if (chart.validRange || periodTypes[chart.typeIndex] == 3) {
            chartData = null;
            weatherData = null;
            chart.refreshChart();
            presenter.loadData(periodTypes[chart.typeIndex], chart.startTime, chart.endTime, false);

        } else {
            ToastUtils.showToast(getContext(), R.string.history_time_error);
        }
    }

    /**
     * Jumps straight to the widest level reached so far and reloads it.
     */
    public View.OnClickListener resetZoomListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            resetChartFlags();
            chart.needUpdate = true;
            chart.typeIndex = chart.typeMax;
            if (chart.oldTypeIndex != chart.typeIndex) {
                // The fixed point (1, 1) picks whatever entry lies near the chart's top-left
                // corner as the anchor time.
                updateRangeFromEntry(1, 1);
                applyZoom();
            }
        }
    };

    /**
     * Cuts the second series down to the length of the first; a shorter second series is left as
     * it is. Example: 10 device points and 13 weather points remove 3 weather points.
     */
    private void trimExtraEntries(ChartData[] data1, ChartData[] data2) {

        if (data1 == null || data2 == null) {
            return;
        }
        if (data1[0] == null || data2[0] == null) {
            return;
        }

        List<Entry> dataX1 = data1[0].getXLabels();
        List<Entry> dataX2 = data2[0].getXLabels();
        List<String> dataY1 = data1[0].getYLabels();
        List<String> dataY2 = data2[0].getYLabels();
        if (dataX1 == null || dataX2 == null || dataY1 == null || dataY2 == null) {
            return;
        }

        // drop the surplus entries of the second series so both have the same length
        int size1 = dataX1.size();
        int size2 = dataX2.size();
        if (size1 < size2) {
            int count = size2 - size1;
            for (int i = 0; i < count; i++) {
                // Each removal shifts the later items down, so removing at index size1 again and
                // again drops the whole tail.
                dataX2.remove(size1);
                dataY2.remove(size1);
            }
        }

    }

    /**
     * Draws the cached series with the period code of the current level, then limits the visible X
     * window.
     */
    private void showChartData(ChartData[] data, ChartData[] weather) {

        trimExtraEntries(data, weather);

        chart.setEmpty(false);

        // Without weather data only the device series is drawn; otherwise both are drawn with the
        // first type label and the default flags.
        if (weather == null || weather.length <= 0) {
            chart.setChartData(data[0], periodTypes[chart.typeIndex]);
        } else {
            chart.setChartData(data[0], weather[0], periodTypes[chart.typeIndex],
                    AirChart.chartTypeLabels[0], AirChart.defaultFlags);
        }

        chart.setXDragEnabled(true);
        if (data != null && data[0] != null && data[0].getXLabels() != null) {
            // Caps the visible X window at the number of points. Example: xRange 12 with 8 labels
            // gives 8, so X values 1 to 7 are shown.
            chart.xRange =
                    chart.xRange < data[0].getXLabels().size() ? chart.xRange
                            : data[0].getXLabels().size();
            chart.setXValue(1, chart.xRange - 1);
        }
        chart.setXRange(500, chart.xRange);
        // Anchors the zoom caption at the first time label of the device series.
        chart.setZoomTime(data[0].getYLabels().get(0), periodTypes[chart.typeIndex],
                chart.typeMax, null);
    }

    @Override
    public void showDayDataRefresh(DayDataResponse.DataBean data) {

        List<EnvCatDeviceHistoryValue> historyDay = data.getHistoryData_day();
        List<EnvCatDeviceHistoryValue> historyDayWeather = data.getWeather();

        // Only when both lists are missing does it show the empty placeholder chart. If just one
        // is missing, it still tries to build from the other.
        if (historyDay == null && historyDayWeather == null) {
            showNoData(TimeUtils.formatDay(System.currentTimeMillis()), 0);
        } else {
            // Builds the series only when nothing is cached, so a repeated day response reuses the
            // existing data.
            if (chartData == null && weatherData == null) {
                chartData = presenter.buildChartData(historyDay, null, null);
                weatherData = presenter.buildChartData(historyDayWeather, null, null);
            }
            if (chartData != null) {
                // On first load, a response for a period narrower than chart.typeMax is dropped.
                // Otherwise this period becomes the widest level and the current one.
                if (chart.firstTime) {
                    if (chart.typeMax > dayIndex) {
                        return;
                    }
                    chart.typeMax = dayIndex;
                    chart.typeIndex = dayIndex;
                    chart.oldTypeIndex = chart.typeIndex;
                }

                // Series are aligned before drawing, and trimExtraEntries then evens out their
                // lengths.
                DataAligner.alignSeries(chartData, weatherData);
                showChartData(chartData, weatherData);
            }
        }
    }

    /**
     * Has no body, so day responses delivered here are not drawn.
     */
    @Override
    public void showDayData(DayDataResponse.DataBean data) {

    }

    @Override
    public void showMonthData(MonthDataResponse.DataBean data) {

        List<EnvCatDeviceHistoryValue> historyMonth = data.getHistoryData_month();
        List<EnvCatDeviceHistoryValue> historyMonthWeather = data.getWeather();

        if (historyMonth == null && historyMonthWeather == null) {
            return;
        }
        // Example: 30 month points and 31 weather points; the last weather point is removed so
        // both lists have 30 entries.
        if (historyMonth != null && historyMonthWeather != null
                && historyMonthWeather.size() == historyMonth.size() + 1) {
            historyMonthWeather.remove(historyMonthWeather.size() - 1);
        }

        // 第一次显示数据或者从日变为月，需要重新构建图表
        if (chartData == null || weatherData == null
                || chart.typeIndex < monthIndex) {
            chartData = presenter.buildChartData(historyMonth, null, null);
            weatherData = presenter.buildChartData(historyMonthWeather, null, null);
        }
        if (chartData != null) {
            if (chart.firstTime) {
                if (chart.typeMax > monthIndex) {
                    return;
                }
                chart.typeMax = monthIndex;
                chart.typeIndex = monthIndex;
                chart.oldTypeIndex = chart.typeIndex;
            }

            DataAligner.alignSeries(chartData, weatherData);
            showChartData(chartData, weatherData);
        }
    }

    @Override
    public void showYearData(YearDataResponse.DataBean data) {

        List historyYear = data.getHistoryData_year();
        List<EnvCatDeviceHistoryValue> historyYearWeather = data.getWeather();

        if (historyYear == null && historyYearWeather == null) {
            return;
        }

        // A year series with one point or none is not drawn, even if the other series has data.
        if (historyYear != null && historyYear.size() <= 1) {
            return;
        }
        if (historyYearWeather != null && historyYearWeather.size() <= 1) {
            return;
        }

        // Sorts the year points by time before building. A null historyYear makes the sort throw,
        // which is caught here, so weather data can still be handled.
        try {
            Collections.sort(historyYear, new EnvTimeComparator());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 第一次显示数据或者从日、月变为年，需要重新构建图表
        if ((chartData == null || chart.typeIndex < yearIndex) && historyYear != null) {
            chartData = presenter.buildChartData(historyYear, null, null);
        }
        if ((weatherData == null || chart.typeIndex < yearIndex) && historyYearWeather != null) {
            weatherData = presenter.buildChartData(historyYearWeather, null, null);
        }

        if (chartData != null) {
            if (chart.firstTime) {
                if (chart.typeMax > yearIndex) {
                    return;
                }
                chart.typeMax = yearIndex;
                chart.typeIndex = yearIndex;
                chart.oldTypeIndex = chart.typeIndex;
            }

            DataAligner.alignSeries(chartData, weatherData);
            showChartData(chartData, weatherData);
        }
    }

    /**
     * After a reload request, commits the new level when the range was valid and moves the zoom
     * caption to the touched time. Otherwise it restores the previous level, so the index and the
     * data on screen stay in step.
     */
    private void applyZoom() {
        if (chart.validRange) {
            chart.oldTypeIndex = chart.typeIndex;
            if (chart.typeIndex <= chart.typeMax && !TextUtils.isEmpty(chart.touchTime)) {
                chart.setZoomTime(chart.touchTime, periodTypes[chart.typeIndex], chart.typeMax,
                        resetZoomListener);
            }
        } else {
            chart.typeIndex = chart.oldTypeIndex;
        }
    }

    /**
     * Turns off first-load handling for all later responses once the user zooms or resets.
     */
    private void resetChartFlags() {
        chart.needUpdate = false;
        chart.firstTime = false;
    }

    @Override
    protected void onInitData() {
        super.onInitData();
    }

    @Override
    public void showDeviceInfo(LinkedTreeMap data) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View contentView = inflater.inflate(R.layout.history_data_viewpage_year, container, false);
        return prepareView(contentView);
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);

        initChartStyles();

        // A single chart is shown and styled with the first style entry. The fill drawable comes
        // from minimum, the power drawable from maximum, the fill colour from count and the line
        // colour from average.
        chart = view.findViewById(R.id.day_pm25_year);

        chart.setChartType(0);
        chart.setFillDrawableRes(chartStyles[0].minimum);
        chart.setFillPowerDrawableRes(chartStyles[0].maximum);
        chart.setTitle(getString(R.string.device_type_string_pm_year));
        chart.setFillColor(chartStyles[0].count);
        chart.setLineColor(chartStyles[0].average);
        chart.setSubLineColor(getResources().getColor(R.color.gray));
        chart.setEmpty(false);
        chart.setLegendLine(true);
        chart.setLegendVisible(true);
        chart.setZoomVisible(false);
        chart.setDigitsValue(0);
        chart.setScaleXEnable(true);
        chart.setZoomListener(zoomListener);
        // Starts with a 12-point visible window; showChartData can narrow it to the number of
        // points.
        chart.xRange = 12;

        dataModel = new HistoryDataSourceImpl();
        // Prefers the id in the arguments and falls back to the static copy.
        String id = getArguments() != null
                ? getArguments().getString(ARG_DEVICE_ID, deviceId) : deviceId;
        presenter = new HistoryPresenterImpl(AircatApi.getInstance(), this, dataModel, id);

        // load year, month and day data
        presenter.loadData(periodTypes[yearIndex], null, null, false);
        presenter.loadData(periodTypes[monthIndex], null, null, false);
        presenter.loadData(periodTypes[dayIndex], null, null, false);
    }

    /**
     * Builds four styles from parallel resource arrays by index. average and count both get the
     * same colour. minimum and maximum hold drawable resource ids, not values.
     */
    public void initChartStyles() {

        String[] deviceTypeString = getResources().getStringArray(R.array.device_type_string);
        TypedArray colors = getResources().obtainTypedArray(R.array.chart_type2_color);
        TypedArray drawables = getResources().obtainTypedArray(R.array.chart_type2_drawable);
        TypedArray powerDrawables = getResources()
                .obtainTypedArray(R.array.chart_type_power_drawable);
        try {
            // A NullPointerException, for example from the string array, stops filling the
            // remaining styles without failing the view setup. The finally block still recycles
            // all three typed arrays.
            for (int i = 0; i < chartStyles.length; i++) {
                chartStyles[i] = new HistorySummary();
                chartStyles[i].average = colors.getColor(i, 0);
                chartStyles[i].count = colors.getColor(i, 0);
                chartStyles[i].unit = deviceTypeString[i];
                chartStyles[i].minimum = drawables.getResourceId(i, 0);
                chartStyles[i].maximum = powerDrawables.getResourceId(i, 0);
            }
        } catch (NullPointerException e) {

        } finally {
            colors.recycle();
            drawables.recycle();
            powerDrawables.recycle();
        }
    }


    @Override
    public void showLoading() {
        showLoadingDialogWithTip(R.string.ptn_loadmore);
    }

    /**
     * Draws a flat placeholder year chart with zero values so the chart area is not blank. The msg
     * and statusCode arguments are not used.
     */
    @Override
    public void showNoData(String msg, int statusCode) {
        // 没有数据，显示空图表
        List<EnvCatDeviceHistoryValue> dataList = new ArrayList<>();
        List<EnvCatDeviceHistoryValue> dataListWeather = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        // Makes 13 points, stepping back one month before adding each. Because every point is
        // inserted at the front, the list runs from 13 months ago up to last month, oldest first.
        for (int i = 0; i < (monthCount + 1); i++) {
            calendar.add(Calendar.MONTH, -1);
            EnvCatDeviceHistoryValue historyValue = new EnvCatDeviceHistoryValue();
            historyValue.setPm25(String.valueOf(0));
            historyValue.setHcho("0.00");
            historyValue.setTime(TimeUtils.formatTime(calendar.getTimeInMillis()));
            dataList.add(0, historyValue);
            // The same value objects go into both lists, so the device and weather placeholders
            // match.
            dataListWeather.add(0, historyValue);
        }

        ChartData[] data = presenter.buildChartData(dataList, null, null);
        ChartData[] weatherData = presenter.buildChartData(dataListWeather, null, null);
        // Uses period code 3, the year code, whatever level is current, and setEmpty(true) marks
        // the chart as empty.
        chart.setChartData(data[0], weatherData[0], 3, AirChart.chartTypeLabels[0],
                AirChart.defaultFlags);
        chart.setEmpty(true);
        chart.setXDragEnabled(true);
        chart.setXValue(1, chart.xRange - 1);
        chart.setXRange(500, 12);
    }


    /**
     * Has no body; the presenter is created in onInitView instead.
     */
    @Override
    public void setPresenter(HistoryContract.HistoryPresenter presenter) {

    }
}
