/*
 * Shows a device's PM2.5 and HCHO history on two AirChart views, by day, month or year. onInitView
 * styles both charts, builds a HistoryPresenterImpl for the device id and asks for day data. The
 * presenter answers through the show* callbacks. These turn the response lists into ChartData
 * arrays cached in primaryData and secondaryData, then redraw each chart that is on first load or
 * flagged needUpdate. The prev/next arrows and horizontal flings shift one chart's start/end
 * window, drop the caches and request the new window; year windows are redrawn from the cached
 * year response instead. updateArrows then enables each arrow from firstReportTime and the current
 * time.
 */
package com.quarinor.aircleaner.models.history.fragment;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartZoomListener;
import com.google.gson.internal.LinkedTreeMap;
import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.base.BaseFragment;
import com.quarinor.aircleaner.common.http.api.AircatApi;
import com.quarinor.aircleaner.models.equipment.beans.EnvCatDeviceHistoryValue;
import com.quarinor.aircleaner.models.history.activity.HistoryAircatActivity;
import com.quarinor.aircleaner.models.history.chart.ChartData;
import com.quarinor.aircleaner.models.history.chart.HistorySummary;
import com.quarinor.aircleaner.models.history.contract.HistoryContract;
import com.quarinor.aircleaner.models.history.contract.HistoryDataSourceImpl;
import com.quarinor.aircleaner.models.history.presenter.HistoryPresenterImpl;
import com.quarinor.aircleaner.models.history.response.DayDataResponse;
import com.quarinor.aircleaner.models.history.response.MonthDataResponse;
import com.quarinor.aircleaner.models.history.response.YearDataResponse;
import com.quarinor.aircleaner.models.history.util.EnvTimeComparator;
import com.quarinor.aircleaner.models.history.view.AirChart;
import com.quarinor.library.util.DateUtils;
import com.quarinor.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Presenter callbacks arrive through HistoryContract.HistoryView. showChartData casts
 * getActivity() to HistoryAircatActivity, so the fragment must be attached to that activity before
 * any data is drawn.
 */
public class HistoryAircatFirstFragment extends BaseFragment implements View.OnClickListener, HistoryContract.HistoryView {

    private String deviceId;

    private AirChart pm25Chart;

    private AirChart hchoChart;

    private HistoryContract.HistoryDataSource dataSource;

    private HistoryContract.HistoryPresenter presenter;

    /**
     * Maps a chart's typeIndex to the time type sent to the presenter and tested by the shift
     * methods: index 0 gives 0 (steps by day), 1 gives 2 (steps by month) and 2 gives 3 (steps by
     * year). Because type 1 is skipped, a typeIndex must never be used where a time type is
     * expected.
     */
    private static int[] chartTimeTypes = new int[]{0, 2, 3};

    /**
     * First year response seen by showYearData. Year shifts redraw from it rather than sending a
     * new request, and filterToYear keeps only the shown year's entries.
     */
    private YearDataResponse.DataBean yearData;

    /**
     * Series built from the device history; pm25Chart reads index 0 and hchoChart index 1. Null
     * means rebuild on the next response, and each shift and load method nulls it.
     */
    private ChartData[] primaryData = null;

    /**
     * Series built from the weather list, drawn beside primaryData on pm25Chart only; it is reset
     * together with primaryData.
     */
    private ChartData[] secondaryData = null;

    /**
     * Earliest report time, taken from the first response that carries a non-empty one and then
     * kept. updateArrows turns the left arrow off when the shown period matches it.
     */
    private String firstReportTime;

    /**
     * Year window start, set by a year shift. filterToYear keeps entries of this year, and
     * showNoData labels an empty year with it; while it is null, filterToYear uses the current
     * year.
     */
    private String yearRangeStart;

    private String yearRangeEnd;

    /**
     * Four styles read from resource arrays, using HistorySummary fields as style slots: minimum
     * holds the fill drawable, maximum the power drawable, count the fill color and average the
     * line color. Only slots 0 and 1 are applied here.
     */
    private HistorySummary[] chartStyles = new HistorySummary[4];

    private boolean dataLoaded = true;

    /**
     * The id is stored under the "deviceId" argument key that onInitView reads back; a fragment
     * created without arguments gets a null id.
     */
    public static HistoryAircatFirstFragment newInstance(String deviceID) {
        HistoryAircatFirstFragment fragment = new HistoryAircatFirstFragment();
        Bundle args = new Bundle();
        args.putString("deviceId", deviceID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onInitData() {
        super.onInitData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return prepareView(
                inflater.inflate(R.layout.history_data_aircat_viewpage_first, container, false));
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        // Styles must be filled before the setup below reads chartStyles[0] and chartStyles[1].
        initChartStyles();
        pm25Chart = (AirChart) view.findViewById(R.id.aircat_pm25);
        // The two setups differ in chart type, style slot, title, listeners and legend visibility,
        // and only pm25Chart calls setDigitsValue(0).
        pm25Chart.setChartType(0);
        pm25Chart.setFillDrawableRes(chartStyles[0].minimum);
        pm25Chart.setFillPowerDrawableRes(chartStyles[0].maximum);
        pm25Chart.setTitle(getString(R.string.aircat_type_string_pm));
        pm25Chart.setFillColor(chartStyles[0].count);
        pm25Chart.setLineColor(chartStyles[0].average);
        pm25Chart.setSubLineColor(getResources().getColor(R.color.gray));
        pm25Chart.setEmpty(false);
        pm25Chart.setLegendLine(true);
        pm25Chart.setLegendVisible(true);
        pm25Chart.setZoomVisible(false);
        pm25Chart.setDigitsValue(0);
        pm25Chart.setScaleXEnable(true);
        pm25Chart.setSimpleYearStyle(true);
        pm25Chart.setZoomListener(zoomListener);
        // Fling and arrow handlers move only this chart's window; the zoom listeners do nothing.
        pm25Chart.setChartGestureListener(pm25GestureListener);
        pm25Chart.setAircatTimeListener(pm25PrevListener, pm25NextListener);

        hchoChart = (AirChart) view.findViewById(R.id.aircat_hcho);
        hchoChart.setChartType(1);
        hchoChart.setFillDrawableRes(chartStyles[1].minimum);
        hchoChart.setFillPowerDrawableRes(chartStyles[1].maximum);
        hchoChart.setTitle(getString(R.string.aircat_type_string_hcho));
        hchoChart.setFillColor(chartStyles[1].count);
        hchoChart.setLineColor(chartStyles[1].average);
        hchoChart.setSubLineColor(getResources().getColor(R.color.gray));
        hchoChart.setEmpty(false);
        hchoChart.setLegendLine(true);
        hchoChart.setLegendVisible(false);
        hchoChart.setZoomVisible(false);
        hchoChart.setScaleXEnable(true);
        hchoChart.setSimpleYearStyle(true);
        hchoChart.setZoomListener(hchoZoomListener);
        hchoChart.setChartGestureListener(hchoGestureListener);
        hchoChart.setAircatTimeListener(hchoPrevListener, hchoNextListener);

        dataSource = new HistoryDataSourceImpl();
        // Missing arguments give a null device id, which is passed to the presenter as is.
        deviceId = getArguments() != null ? getArguments().getString("deviceId") : null;
        presenter = new HistoryPresenterImpl((AircatApi.getInstance()), HistoryAircatFirstFragment.this, dataSource,
                deviceId);
        // Initial load uses chartTimeTypes[0], the day type, with null start and end times.
        presenter.loadData(chartTimeTypes[0], null, null, false);
    }

    /**
     * Left empty because the presenter is created in onInitView, not injected.
     */
    @Override
    public void setPresenter(HistoryContract.HistoryPresenter presenter) {
    }

    @Override
    public void showLoading() {
        // Every arrow and fling handler returns early while this dialog is showing, which blocks
        // further window shifts during a load.
        showLoadingDialogWithTip(R.string.ptn_loadmore);
    }

    @Override
    public void showDeviceInfo(LinkedTreeMap device) {
    }

    /**
     * typeNames must hold at least four names, or the loop throws an index error that the catch
     * does not cover.
     */
    public void initChartStyles() {
        String[] typeNames = getResources().getStringArray(R.array.device_type_string);
        TypedArray colorArray = getResources().obtainTypedArray(R.array.chart_aircat_color);
        TypedArray drawableArray = getResources().obtainTypedArray(R.array.chart_aircat_drawable);
        TypedArray powerArray = getResources().obtainTypedArray(R.array.chart_type_power_drawable);
        try {
            for (int i = 0; i < 4; i++) {
                chartStyles[i] = new HistorySummary();
                // Line and fill colors are the same entry of chart_aircat_color; a missing color
                // or resource id falls back to 0.
                chartStyles[i].average = colorArray.getColor(i, 0);
                chartStyles[i].count = colorArray.getColor(i, 0);
                chartStyles[i].unit = typeNames[i];
                chartStyles[i].minimum = drawableArray.getResourceId(i, 0);
                chartStyles[i].maximum = powerArray.getResourceId(i, 0);
            }
        } catch (NullPointerException ex) {
        } finally {
            // Recycled in finally, so the TypedArrays are released even when the loop throws.
            colorArray.recycle();
            drawableArray.recycle();
            powerArray.recycle();
        }
    }

    public OnChartZoomListener zoomListener = new OnChartZoomListener() {

        @Override
        public void onChartZoom(float focusX, float focusY, boolean zoomIn) {

        }

    };

    public OnChartZoomListener hchoZoomListener = new OnChartZoomListener() {

        @Override
        public void onChartZoom(float focusX, float focusY, boolean zoomIn) {

        }

    };

    public OnChartGestureListener pm25GestureListener = new OnChartGestureListener() {

        @Override
        public void onChartLongPressed(MotionEvent event) {
        }

        @Override
        public void onChartScale(MotionEvent event, float scaleX, float scaleY) {
        }

        // A fling to the right (first touch left of the last) acts like the prev arrow, and a
        // fling to the left acts like the next arrow. Each is guarded by the enable flag that
        // updateArrows set for that arrow.
        @Override
        public void onChartFling(MotionEvent motionEvent1, MotionEvent motionEvent2, float velocityX, float velocityY) {
            if (loadingDialog.isShowing()) {
                return;
            }
            if (motionEvent1.getX() < motionEvent2.getX()) {
                // needRefresh is the left-arrow state. resetChartFlags clears both charts' flags
                // first, so only this chart, flagged needUpdate, is redrawn when the data arrives.
                if (pm25Chart.needRefresh) {
                    resetChartFlags();
                    pm25Chart.needUpdate = true;
                    shiftChartEarlier(pm25Chart);
                }
            } else {
                if (pm25Chart.drawEnabled) {
                    long now = System.currentTimeMillis();
                    // Moving later also requires the window to start before the current time.
                    if (DateUtils.parseTime(pm25Chart.startTime) < now) {
                        resetChartFlags();
                        pm25Chart.needUpdate = true;
                        shiftChartLater(pm25Chart);
                    }
                }
            }
        }

        @Override
        public void onChartGestureStart(MotionEvent event, ChartTouchListener.ChartGesture gesture) {
        }

        @Override
        public void onChartDoubleTapped(MotionEvent event) {
        }

        @Override
        public void onChartTranslate(MotionEvent event, float dX, float dY) {
        }

        @Override
        public void onChartGestureEnd(MotionEvent event, ChartTouchListener.ChartGesture gesture) {
        }

        @Override
        public void onChartSingleTapped(MotionEvent event) {
        }

    };

    public OnChartGestureListener hchoGestureListener = new OnChartGestureListener() {

        @Override
        public void onChartLongPressed(MotionEvent event) {
        }

        @Override
        public void onChartScale(MotionEvent event, float scaleX, float scaleY) {
        }

        // Same logic as pm25GestureListener, applied to hchoChart.
        @Override
        public void onChartFling(MotionEvent motionEvent1, MotionEvent motionEvent2, float velocityX, float velocityY) {
            if (loadingDialog.isShowing()) {
                return;
            }
            if (motionEvent1.getX() < motionEvent2.getX()) {
                if (hchoChart.needRefresh) {
                    resetChartFlags();
                    hchoChart.needUpdate = true;
                    shiftChartEarlier(hchoChart);
                }
            } else {
                if (hchoChart.drawEnabled) {
                    long now = System.currentTimeMillis();
                    if (DateUtils.parseTime(hchoChart.startTime) < now) {
                        resetChartFlags();
                        hchoChart.needUpdate = true;
                        shiftChartLater(hchoChart);
                    }
                }
            }
        }

        @Override
        public void onChartGestureStart(MotionEvent event, ChartTouchListener.ChartGesture gesture) {
        }

        @Override
        public void onChartDoubleTapped(MotionEvent event) {
        }

        @Override
        public void onChartTranslate(MotionEvent event, float dX, float dY) {
        }

        @Override
        public void onChartGestureEnd(MotionEvent event, ChartTouchListener.ChartGesture gesture) {
        }

        @Override
        public void onChartSingleTapped(MotionEvent event) {
        }

    };

    /**
     * Same checks as a rightward fling: pm25Chart moves back one period only while needRefresh
     * allows it.
     */
    public View.OnClickListener pm25PrevListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (loadingDialog.isShowing()) {
                return;
            }
            if (pm25Chart.needRefresh) {
                resetChartFlags();
                pm25Chart.needUpdate = true;
                shiftChartEarlier(pm25Chart);
            }
        }
    };

    /**
     * Same checks as a leftward fling: drawEnabled must be set and the window must start before
     * now.
     */
    public View.OnClickListener pm25NextListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (loadingDialog.isShowing()) {
                return;
            }
            if (pm25Chart.drawEnabled) {
                long now = System.currentTimeMillis();
                if (DateUtils.parseTime(pm25Chart.startTime) < now) {
                    resetChartFlags();
                    pm25Chart.needUpdate = true;
                    shiftChartLater(pm25Chart);
                }
            }
        }
    };

    /**
     * hchoChart counterpart of pm25PrevListener.
     */
    public View.OnClickListener hchoPrevListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (loadingDialog.isShowing()) {
                return;
            }
            if (hchoChart.needRefresh) {
                resetChartFlags();
                hchoChart.needUpdate = true;
                shiftChartEarlier(hchoChart);
            }
        }
    };

    /**
     * hchoChart counterpart of pm25NextListener.
     */
    public View.OnClickListener hchoNextListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (loadingDialog.isShowing()) {
                return;
            }
            if (hchoChart.drawEnabled) {
                long now = System.currentTimeMillis();
                if (DateUtils.parseTime(hchoChart.startTime) < now) {
                    resetChartFlags();
                    hchoChart.needUpdate = true;
                    shiftChartLater(hchoChart);
                }
            }
        }
    };

    /**
     * Callers set needUpdate afterwards only on the charts that should redraw, because the show*
     * methods skip any chart with both flags false. Clearing firstTime also keeps the typeMax
     * first-load branch in those methods from running again.
     */
    private void resetChartFlags() {
        pm25Chart.needUpdate = false;
        pm25Chart.firstTime = false;
        hchoChart.needUpdate = false;
        hchoChart.firstTime = false;
    }

    /**
     * Moves the window back one period by making the old start the new end; for the day type, a
     * window (D, D+1) becomes (D-1, D).
     */
    private void shiftChartEarlier(AirChart chart) {
        if (chartTimeTypes[chart.typeIndex] == 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(DateUtils.parseTime(chart.startTime));
            cal.add(Calendar.DAY_OF_MONTH, -1);
            // endTime must take the old startTime before startTime is overwritten.
            chart.endTime = chart.startTime;
            chart.startTime = DateUtils.formatDay(cal.getTimeInMillis());
        } else if (chartTimeTypes[chart.typeIndex] == 2) {
            chart.endTime = chart.startTime;
            chart.startTime = DateUtils.previousMonth(DateUtils.parseTime(chart.startTime));
        } else if (chartTimeTypes[chart.typeIndex] == 3) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(DateUtils.parseTime(chart.startTime));
            cal.add(Calendar.YEAR, -1);
            chart.endTime = chart.startTime;
            chart.startTime = DateUtils.formatYear(cal.getTimeInMillis());
        }

        // Only when the new window passes isValidRange are caches dropped and data requested;
        // otherwise a toast is shown and the window keeps its shifted times.
        chart.validRange = DateUtils.isValidRange(chart.startTime, chart.endTime);
        // The caches are nulled so the next show* call builds series for the new window instead of
        // reusing the old ones.
        if (chart.validRange) {
            primaryData = null;
            secondaryData = null;
            chart.refreshChart();
            // Year windows are not requested: the cached first year response is replayed with
            // yearRangeStart set, and filterToYear narrows it to that year.
            if (chartTimeTypes[chart.typeIndex] == 3) {
                yearRangeStart = chart.startTime;
                yearRangeEnd = chart.endTime;
                showYearData(yearData);
            } else {
                // Day and month windows are requested with explicit start and end times.
                presenter.loadData(chartTimeTypes[chart.typeIndex], chart.startTime, chart.endTime, false);
            }
        } else {
            ToastUtils.show(getContext(), R.string.history_time_error);
        }
    }

    /**
     * Moves the window forward; for the day type, (D-1, D) becomes (D, D+1). Then the same
     * validity check, cache reset and load or replay run as in shiftChartEarlier.
     */
    private void shiftChartLater(AirChart chart) {
        if (chartTimeTypes[chart.typeIndex] == 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(DateUtils.parseTime(chart.endTime));
            cal.add(Calendar.DAY_OF_MONTH, 1);
            chart.startTime = chart.endTime;
            chart.endTime = DateUtils.formatDay(cal.getTimeInMillis());
        } else if (chartTimeTypes[chart.typeIndex] == 2) {
            // End is computed from the start already advanced, so these two lines must stay in
            // this order; a window starting at month M-1 becomes M to M+1.
            chart.startTime = DateUtils.nextMonth(DateUtils.parseTime(chart.startTime));
            chart.endTime = DateUtils.nextMonth(DateUtils.parseTime(chart.startTime));
        } else if (chartTimeTypes[chart.typeIndex] == 3) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(DateUtils.parseTime(chart.endTime));
            cal.add(Calendar.YEAR, 1);
            chart.startTime = DateUtils.formatYear(cal.getTimeInMillis());
            cal.add(Calendar.YEAR, 1);
            chart.endTime = DateUtils.formatYear(cal.getTimeInMillis());
        }

        chart.validRange = DateUtils.isValidRange(chart.startTime, chart.endTime);
        if (chart.validRange) {
            primaryData = null;
            secondaryData = null;
            chart.refreshChart();
            if (chartTimeTypes[chart.typeIndex] == 3) {
                yearRangeStart = chart.startTime;
                yearRangeEnd = chart.endTime;
                showYearData(yearData);
            } else {
                presenter.loadData(chartTimeTypes[chart.typeIndex], chart.startTime,
                        chart.endTime, false);
            }
        } else {
            ToastUtils.show(getContext(), R.string.history_time_error);
        }
    }

    /**
     * Switches both charts to typeIndex 0. Flags are reset before needUpdate is set on both, so
     * each chart redraws when the response arrives while the first-load typeMax branch stays off.
     */
    public void loadDay() {
        primaryData = null;
        secondaryData = null;
        pm25Chart.refreshChart();
        hchoChart.refreshChart();

        resetChartFlags();
        pm25Chart.needUpdate = true;
        hchoChart.needUpdate = true;
        pm25Chart.typeIndex = 0;
        hchoChart.typeIndex = 0;
        presenter.loadData(chartTimeTypes[0], null, null, false);
    }

    /**
     * Same sequence as loadDay with typeIndex 1, which chartTimeTypes maps to the month type 2.
     */
    public void loadMonth() {
        primaryData = null;
        secondaryData = null;
        pm25Chart.refreshChart();
        hchoChart.refreshChart();

        resetChartFlags();
        pm25Chart.needUpdate = true;
        hchoChart.needUpdate = true;
        pm25Chart.typeIndex = 1;
        hchoChart.typeIndex = 1;
        presenter.loadData(chartTimeTypes[1], null, null, false);
    }

    public void loadYear() {
        primaryData = null;
        secondaryData = null;
        pm25Chart.refreshChart();
        hchoChart.refreshChart();

        resetChartFlags();
        pm25Chart.needUpdate = true;
        hchoChart.needUpdate = true;
        pm25Chart.typeIndex = 2;
        hchoChart.typeIndex = 2;
        // The request spans the current year to the next, both passed through formatYear.
        Calendar calendar = Calendar.getInstance();
        String yearStart = DateUtils.formatYear(calendar.getTimeInMillis());
        calendar.add(Calendar.YEAR, 1);
        String yearEnd = DateUtils.formatYear(calendar.getTimeInMillis());
        presenter.loadData(chartTimeTypes[2], yearStart, yearEnd, false);
    }

    /**
     * A response with neither a history nor a weather list is drawn through showNoData as a zero
     * point dated today.
     */
    @Override
    public void showDayData(DayDataResponse.DataBean data) {
        if (TextUtils.isEmpty(firstReportTime)) {
            firstReportTime = data.getFirstReportTime();
        }
        List<EnvCatDeviceHistoryValue> dayData = data.getHistoryData_day();
        List<EnvCatDeviceHistoryValue> weatherData = data.getWeather();
        if (dayData == null && weatherData == null) {
            String time = DateUtils.formatDay(System.currentTimeMillis());
            showNoData(time, 0);
            return;
        }
        // allZero marks the charts empty after drawing; each setEmpty call must follow
        // showChartData, which clears the empty state.
        boolean allZero = presenter.isAllZero(dayData);

        // Built only when null, so a repeated response for the same window reuses the series
        // already built.
        if (primaryData == null) {
            primaryData = presenter.buildChartDataByType(dayData, null, null, 0);
        }
        if (secondaryData == null) {
            secondaryData = presenter.buildChartDataByType(weatherData, null, null, 0);
        }
        if (primaryData != null) {
            // On first load a chart takes the day period only if no coarser period raised typeMax
            // above 0. For example, with typeMax already 1 from a month response, this day
            // response is not drawn on it.
            if (pm25Chart.firstTime) {
                if (pm25Chart.typeMax <= 0) {
                    pm25Chart.typeMax = 0;
                    pm25Chart.typeIndex = pm25Chart.typeMax;
                    pm25Chart.oldTypeIndex = pm25Chart.typeIndex;
                    showChartData(pm25Chart, 0, primaryData, secondaryData);
                    pm25Chart.setEmpty(allZero);
                }
            } else if (pm25Chart.needUpdate) {
                showChartData(pm25Chart, 0, primaryData, secondaryData);
                pm25Chart.setEmpty(allZero);
            }

            if (hchoChart.firstTime) {
                if (hchoChart.typeMax <= 0) {
                    hchoChart.typeMax = 0;
                    hchoChart.typeIndex = hchoChart.typeMax;
                    hchoChart.oldTypeIndex = hchoChart.typeIndex;
                    // hchoChart reads series 1 of the same history array and gets no weather
                    // series.
                    showChartData(hchoChart, 1, primaryData, null);
                    hchoChart.setEmpty(allZero);
                }
            } else if (hchoChart.needUpdate) {
                showChartData(hchoChart, 1, primaryData, null);
                hchoChart.setEmpty(allZero);
            }
        }
        dataLoaded = true;
    }

    /**
     * Same path as showDayData, used for a refreshed day response.
     */
    @Override
    public void showDayDataRefresh(DayDataResponse.DataBean data) {
        if (TextUtils.isEmpty(firstReportTime)) {
            firstReportTime = data.getFirstReportTime();
        }
        List<EnvCatDeviceHistoryValue> dayData = data.getHistoryData_day();
        List<EnvCatDeviceHistoryValue> weatherData = data.getWeather();
        if (dayData == null && weatherData == null) {
            String time = DateUtils.formatDay(System.currentTimeMillis());
            showNoData(time, 0);
            return;
        }
        boolean allZero = presenter.isAllZero(dayData);

        if (primaryData == null) {
            primaryData = presenter.buildChartDataByType(dayData, null, null, 0);
        }
        if (secondaryData == null) {
            secondaryData = presenter.buildChartDataByType(weatherData, null, null, 0);
        }
        if (primaryData != null) {
            if (pm25Chart.firstTime) {
                if (pm25Chart.typeMax <= 0) {
                    pm25Chart.typeMax = 0;
                    pm25Chart.typeIndex = pm25Chart.typeMax;
                    pm25Chart.oldTypeIndex = pm25Chart.typeIndex;
                    showChartData(pm25Chart, 0, primaryData, secondaryData);
                    pm25Chart.setEmpty(allZero);
                }
            } else if (pm25Chart.needUpdate) {
                showChartData(pm25Chart, 0, primaryData, secondaryData);
                pm25Chart.setEmpty(allZero);
            }

            if (hchoChart.firstTime) {
                if (hchoChart.typeMax <= 0) {
                    hchoChart.typeMax = 0;
                    hchoChart.typeIndex = hchoChart.typeMax;
                    hchoChart.oldTypeIndex = hchoChart.typeIndex;
                    showChartData(hchoChart, 1, primaryData, null);
                    hchoChart.setEmpty(allZero);
                }
            } else if (hchoChart.needUpdate) {
                showChartData(hchoChart, 1, primaryData, null);
                hchoChart.setEmpty(allZero);
            }
        }

        dataLoaded = true;
    }

    /**
     * Handles a month response, and returns without drawing when both lists are null or the
     * history holds at most one entry.
     */
    @Override
    public void showMonthData(MonthDataResponse.DataBean data) {
        if (TextUtils.isEmpty(firstReportTime)) {
            firstReportTime = data.getFirstReportTime();
        }
        List<EnvCatDeviceHistoryValue> monthData = data.getHistoryData_month();
        List<EnvCatDeviceHistoryValue> weatherData = data.getWeather();
        if (monthData == null && weatherData == null) {
            return;
        }
        boolean allZero = presenter.isAllZero(monthData);
        // A weather list one entry longer than the history loses its last entry so both line up;
        // 31 weather values against 30 history values leaves 30.
        if (weatherData != null && weatherData.size() == monthData.size() + 1) {
            weatherData.remove(weatherData.size() - 1);
        }
        if (monthData.size() <= 1) {
            return;
        }

        // Rebuilt while the chart still shows the day period (typeIndex 0), so a cached day series
        // is never drawn as a month.
        if (primaryData == null || pm25Chart.typeIndex < 1) {
            primaryData = presenter.buildChartDataByType(monthData, null, null, 2);
        }
        if (secondaryData == null || hchoChart.typeIndex < 1) {
            secondaryData = presenter.buildChartDataByType(weatherData, null, null, 2);
        }
        if (primaryData != null) {
            if (pm25Chart.firstTime) {
                // Same first-load rule as in showDayData, with typeMax 1: a month response
                // replaces a day view but not a year view.
                if (pm25Chart.typeMax <= 1) {
                    pm25Chart.typeMax = 1;
                    pm25Chart.typeIndex = pm25Chart.typeMax;
                    pm25Chart.oldTypeIndex = pm25Chart.typeIndex;
                    showChartData(pm25Chart, 0, primaryData, secondaryData);
                    pm25Chart.setEmpty(allZero);
                }
            } else if (pm25Chart.needUpdate) {
                showChartData(pm25Chart, 0, primaryData, secondaryData);
                pm25Chart.setEmpty(allZero);
            }

            if (hchoChart.firstTime) {
                if (hchoChart.typeMax <= 1) {
                    hchoChart.typeMax = 1;
                    hchoChart.typeIndex = hchoChart.typeMax;
                    hchoChart.oldTypeIndex = hchoChart.typeIndex;
                    showChartData(hchoChart, 1, primaryData, null);
                    hchoChart.setEmpty(allZero);
                }
            } else if (hchoChart.needUpdate) {
                showChartData(hchoChart, 1, primaryData, null);
                hchoChart.setEmpty(allZero);
            }
        }

        dataLoaded = true;
    }

    /**
     * Handles a year response; year shifts also replay the cached yearData through it.
     */
    @Override
    public void showYearData(YearDataResponse.DataBean data) {
        // A year that came back empty kept no response: a shift then shows the empty year.
        if (data == null) {
            showNoData(yearRangeStart, 3);
            return;
        }
        // Only the first non-null response is kept; later ones are drawn but not cached.
        if (yearData == null) {
            yearData = data;
        }
        if (TextUtils.isEmpty(firstReportTime)) {
            firstReportTime = data.getFirstReportTime();
        }
        // This local list hides the yearData field for the rest of the method. Both lists are
        // copies, so filterToYear below removes entries without changing the cached response that
        // later year shifts replay.
        List<EnvCatDeviceHistoryValue> yearData = new ArrayList<>();
        if (data.getHistoryData_year() != null) {
            yearData.addAll(data.getHistoryData_year());
        }
        List<EnvCatDeviceHistoryValue> weatherData = new ArrayList<>();
        if (data.getWeather() != null) {
            weatherData.addAll(data.getWeather());
        }

        if (yearData == null && weatherData == null) {
            return;
        }
        boolean allZero = presenter.isAllZero(yearData);
        // With at most one history or weather entry, nothing is drawn while either chart is still
        // on first load.
        if ((yearData != null && yearData.size() <= 1) || (weatherData != null && weatherData.size() <= 1)) {
            if (pm25Chart.firstTime) {
                return;
            }
            if (hchoChart.firstTime) {
                return;
            }
        }

        // Only history entries are filtered to the year; the rest are then sorted with
        // EnvTimeComparator, and a sort failure is only logged.
        filterToYear(yearData, yearRangeStart);
        try {
            Collections.sort(yearData, new EnvTimeComparator());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Reused only when the chart already shows the year period (typeIndex 2) and the cache was
        // not nulled by a shift.
        if (primaryData == null || pm25Chart.typeIndex < 2) {
            primaryData = presenter.buildChartDataByType(yearData, null, null, 3);
        }
        if (secondaryData == null || hchoChart.typeIndex < 2) {
            secondaryData = presenter.buildChartDataByType(weatherData, null, null, 3);
        }
        if (primaryData != null) {
            if (pm25Chart.firstTime) {
                // Same first-load rule with typeMax 2, so on first load a year response replaces a
                // day or month view.
                if (pm25Chart.typeMax <= 2) {
                    pm25Chart.typeMax = 2;
                    pm25Chart.typeIndex = pm25Chart.typeMax;
                    pm25Chart.oldTypeIndex = pm25Chart.typeIndex;
                    showChartData(pm25Chart, 0, primaryData, secondaryData);
                    pm25Chart.setEmpty(allZero);
                }
            } else if (pm25Chart.needUpdate) {
                showChartData(pm25Chart, 0, primaryData, secondaryData);
                pm25Chart.setEmpty(allZero);
            }

            if (hchoChart.firstTime) {
                if (hchoChart.typeMax <= 2) {
                    hchoChart.typeMax = 2;
                    hchoChart.typeIndex = hchoChart.typeMax;
                    hchoChart.oldTypeIndex = hchoChart.typeIndex;
                    showChartData(hchoChart, 1, primaryData, null);
                    hchoChart.setEmpty(allZero);
                }
            } else if (hchoChart.needUpdate) {
                showChartData(hchoChart, 1, primaryData, null);
                hchoChart.setEmpty(allZero);
            }
        }
        dataLoaded = true;
    }

    /**
     * Draws a single zero point at time, for the given time type, on each chart flagged
     * needUpdate, and marks that chart empty. Only primaryData is replaced, and no weather series
     * is passed.
     */
    @Override
    public void showNoData(String time, int type) {
        List<EnvCatDeviceHistoryValue> dayData = new ArrayList<>();
        List<EnvCatDeviceHistoryValue> weatherData = new ArrayList<>();
        EnvCatDeviceHistoryValue history = new EnvCatDeviceHistoryValue();
        history.setHcho("0");
        history.setPm25("0");
        history.setHumidity("0");
        history.setTemperature("0");
        history.setTime(time);
        dayData.add(history);

        primaryData = presenter.buildChartDataByType(dayData, null, null, type);
        if (pm25Chart.needUpdate) {
            showChartData(pm25Chart, 0, primaryData, null);
            pm25Chart.setEmpty(true);
        }
        if (hchoChart.needUpdate) {
            showChartData(hchoChart, 1, primaryData, null);
            hchoChart.setEmpty(true);
        }
    }

    /**
     * type picks the index into the ChartData arrays (0 for pm25Chart, 1 for hchoChart), and
     * chart.typeIndex picks the time type. The lock is the array currently held in the primaryData
     * field, which each caller has just set. The host activity's tab is then switched to
     * chart.typeIndex.
     */
    private void showChartData(AirChart chart, int type, ChartData[] primaryData, ChartData[] secondaryData) {
        synchronized (this.primaryData) {
            ((HistoryAircatActivity) getActivity()).selectTab(chart.typeIndex);
            // Trims in place, so the cached secondaryData stays cut down as well.
            trimDataLists(primaryData, secondaryData);
            // Cleared here; callers set the empty state again from allZero after this method
            // returns.
            chart.setEmpty(false);
            // The weather series is drawn only when it is present and has an entry at index type;
            // for hchoChart it is always null.
            if (secondaryData != null && type < secondaryData.length) {
                chart.setChartData(primaryData[type], secondaryData[type], chartTimeTypes[chart.typeIndex],
                        AirChart.chartTypeLabels[type], AirChart.defaultFlags);
            } else {
                chart.setChartData(primaryData[type], chartTimeTypes[chart.typeIndex]);
            }
            chart.setXDragEnabled(true);
            chart.setMarkerView();
            chart.setAircatTimeVisible(true);
            // xRange is the count of getYLabels entries, and the visible x values run from 1 to
            // xRange - 1; 24 labels give 1 to 23. When this check fails, xRange keeps its previous
            // value.
            if (primaryData != null && primaryData[type] != null &&
                    primaryData[type].getXLabels() != null) {
                chart.xRange = primaryData[type].getYLabels().size();
                chart.setXValue(1, chart.xRange - 1);
            }
            // getYLabels is read here without a null check, so the series must carry a non-empty
            // label list; its first label sets the shown time.
            chart.setStartEndTime(primaryData[type].getYLabels());
            chart.setXRange(500, chart.xRange);
            chart.setAircatTime(primaryData[type].getYLabels().get(0), chartTimeTypes[chart.typeIndex], chart.typeMax);
            // hchoChart formats its y axis from the y values of series 1, each turned into a
            // string.
            if (chart == hchoChart) {
                List<String> aircatLabels = new ArrayList<>();
                if (primaryData[1] != null && primaryData[1].getXLabels() != null) {
                    for (Entry entry : primaryData[1].getXLabels()) {
                        aircatLabels.add(String.valueOf(entry.getY()));
                    }
                }
                chart.setYAxisValueFormatter(aircatLabels);
            }
            // Arrow states are recomputed after every draw.
            updateArrows(chart);
        }
    }

    // Cuts the secondary entries and labels down to the length of the primary ones.
    private void trimDataLists(ChartData[] primaryData, ChartData[] secondaryData) {
        // Only series 0 of each array is compared; a null array, series or list leaves both
        // untouched.
        if (primaryData == null || secondaryData == null) {
            return;
        }
        if (primaryData[0] == null || secondaryData[0] == null) {
            return;
        }
        List<Entry> dataList1 = primaryData[0].getXLabels();
        List<Entry> dataList2 = secondaryData[0].getXLabels();
        List<String> labelList1 = primaryData[0].getYLabels();
        List<String> labelList2 = secondaryData[0].getYLabels();
        if (dataList1 == null || dataList2 == null || labelList1 == null || labelList2 == null) {
            return;
        }
        int size1 = dataList1.size();
        int size2 = dataList2.size();
        // Removes at index size1 once per surplus entry; 24 primary against 26 secondary entries
        // removes two from each secondary list, leaving 24. When the secondary list is not longer,
        // nothing changes.
        if (size1 < size2) {
            for (int i = 0; i < size2 - size1; i++) {
                int size = dataList2.size();
                if (size1 < size) {
                    dataList2.remove(size1);
                }
                size = labelList2.size();
                if (size1 < size) {
                    labelList2.remove(size1);
                }
            }
        }
    }

    // The left arrow is off at the first reported period, the right one at the current period.
    private void updateArrows(AirChart chart) {
        // Both arrows start enabled, and the branches below may turn either one off.
        chart.needRefresh = true;
        chart.drawEnabled = true;
        // Reads the field: the local firstReportTime declared below hides it only from that point
        // on.
        long firstTime = DateUtils.parseTime(firstReportTime);
        long now = System.currentTimeMillis();
        String chartTime = "";
        String firstReportTime = "";
        String nowReportTime = "";
        // Day: the right arrow is off while now lies within the window, with start and end first
        // passed through formatDay and parsed back.
        if (chartTimeTypes[chart.typeIndex] == 0) {
            chartTime = DateUtils.formatDay(DateUtils.parseTime(chart.startTime));
            String chartEndTime = DateUtils.formatDay(DateUtils.parseTime(chart.endTime));
            firstReportTime = DateUtils.formatDay(firstTime);
            nowReportTime = DateUtils.formatDay(now);
            long chartStartTimeLong = DateUtils.parseTime(chartTime);
            long chartEndTimeLong = DateUtils.parseTime(chartEndTime);
            if (now >= chartStartTimeLong && now <= chartEndTimeLong) {
                chart.drawEnabled = false;
            }
        } else if (chartTimeTypes[chart.typeIndex] == 2) {
            // Month: the window runs from the month of startTime to nextMonth of it, and the right
            // arrow is off while now lies inside.
            chartTime = DateUtils.formatMonth(DateUtils.parseTime(chart.startTime));
            String chartEndTime = DateUtils.nextMonth(DateUtils.parseTime(chartTime));
            firstReportTime = DateUtils.formatMonth(firstTime);
            nowReportTime = DateUtils.formatMonth(now);
            long chartStartTimeLong = DateUtils.parseTime(chartTime);
            long chartEndTimeLong = DateUtils.parseTime(chartEndTime);
            if (now >= chartStartTimeLong && now <= chartEndTimeLong) {
                chart.drawEnabled = false;
            }
        } else if (chartTimeTypes[chart.typeIndex] == 3) {
            // Year: the right arrow is off when the current year's formatYear string equals that
            // of the window end.
            chartTime = DateUtils.formatYear(DateUtils.parseTime(chart.startTime));
            String chartEndTime = DateUtils.formatYear(DateUtils.parseTime(chart.endTime));
            firstReportTime = DateUtils.formatYear(firstTime);
            nowReportTime = DateUtils.formatYear(now);
            long chartStartTimeLong = DateUtils.parseTime(chartTime);
            long chartEndTimeLong = DateUtils.parseTime(chartEndTime);
            if (nowReportTime.equals(chartEndTime)) {
                chart.drawEnabled = false;
            }
        }
        // The left arrow is off when the first report, formatted for the same period, equals the
        // formatted window start.
        if (firstReportTime.equals(chartTime)) {
            chart.needRefresh = false;
        }
        chart.setLeftArrowImg(chart.needRefresh);
        chart.setRightArrowImg(chart.drawEnabled);
    }

    /**
     * Keeps entries whose time starts with the first four characters of startTime, or of today's
     * formatYear value when startTime is null or empty; that string must have at least four
     * characters.
     */
    private void filterToYear(List<EnvCatDeviceHistoryValue> data, String startTime) {
        String time = startTime;
        if (TextUtils.isEmpty(startTime)) {
            time = DateUtils.formatYear(System.currentTimeMillis());
        }
        String year = time.substring(0, 4);

        // Walks from the end, so removing an entry never shifts an entry not yet visited.
        for (int i = data.size() - 1; i >= 0; i--) {
            EnvCatDeviceHistoryValue value = data.get(i);
            if (!value.getTime().startsWith(year)) {
                data.remove(i);
            }
        }
    }
}
