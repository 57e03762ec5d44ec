/*
 * Shows a device's temperature and humidity history as two AirChart views, one period at a time: a
 * day, a month or a year. onInitView styles both charts, builds the presenter and asks it for day
 * data. The presenter answers through showDayData, showMonthData, showYearData or showNoData.
 * These turn the values into a ChartData array kept in primaryChartData, then bind the temperature
 * chart to its entry 2 and the humidity chart to entry 3. Each chart's typeIndex picks the period
 * through periodTypes, and its firstTime, typeMax and needUpdate flags decide which charts a
 * response redraws. showDay, showMonth and showYear switch both charts, arrow clicks and
 * horizontal flings step one chart back or forward, and year steps re-filter the first year
 * response kept in yearData instead of asking the presenter again.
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
import com.quarinor.library.util.TimeUtils;
import com.quarinor.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class HistoryAircatSecondFragment extends BaseFragment implements View.OnClickListener, HistoryContract.HistoryView {

    /**
     * Read from the fragment arguments set by newInstance, so each instance keeps its own device,
     * also after the system recreates it.
     */
    private String deviceCode;
    /**
     * Data source handed to the presenter in onInitView; the fragment never calls it directly.
     */
    private HistoryContract.HistoryDataSource model;
    /**
     * Assigned only in onInitView, not through setPresenter; every data callback calls it, so
     * those callbacks rely on onInitView having run first.
     */
    private HistoryContract.HistoryPresenter presenter;
    /**
     * Bound to entry 2 of the shared chart data; its typeIndex also decides whether month and year
     * responses rebuild that shared data for both charts.
     */
    private AirChart temperChart;
    /**
     * Bound to entry 3 of the same shared chart data, with its own navigation flags and range.
     */
    private AirChart humidityChart;
    /**
     * Indexed by a chart's typeIndex to get the period code sent to the presenter and the chart:
     * typeIndex 1 gives 2, a month.
     */
    private static int[] periodTypes = {0, 2, 3}; // day, month, year
    private static int[] tickCounts = {9, 10, 12};
    private static int defaultXCount = 12;
    /**
     * Filled from the first response that carries a non-empty value and never cleared;
     * refreshArrows turns off the left arrow once a chart's start reaches this period.
     */
    private String firstReportTime;
    /**
     * Filled by initChartStyles from parallel resource arrays; the HistorySummary fields carry
     * styling here: average and count the colour, unit the title, minimum the fill drawable and
     * maximum the power fill drawable.
     */
    private HistorySummary[] chartStyles = new HistorySummary[4];
    /**
     * First non-null year response; kept for the life of the fragment and re-filtered on every
     * year step.
     */
    private YearDataResponse.DataBean yearData;
    /**
     * Source of the year prefix for filterByYear, set by year steps; while it is null or empty,
     * filterByYear uses the current year.
     */
    private String rangeStart;
    private String rangeEnd;


    /**
     * Stores the device code under "deviceCode" in the arguments, which onInitView reads back when
     * it builds the presenter.
     */
    public static HistoryAircatSecondFragment newInstance(String devCode) {
        HistoryAircatSecondFragment fragment = new HistoryAircatSecondFragment();
        Bundle args = new Bundle();
        args.putString("deviceCode", devCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showDeviceInfo(LinkedTreeMap data) {

    }

    /**
     * The presenter passed in is ignored; the field is set only in onInitView.
     */
    @Override
    public void setPresenter(HistoryContract.HistoryPresenter presenter) {

    }

    /**
     * Handles a day response. The chart data is built only when primaryChartData is null, so
     * anything that wants a fresh build clears it first, as showDay and the step methods do.
     */
    @Override
    public void showDayData(DayDataResponse.DataBean data) {
        // Filled only once, so later responses can't move the left-arrow limit that refreshArrows
        // derives from it.
        if (TextUtils.isEmpty(firstReportTime)) {
            firstReportTime = data.getFirstReportTime();
        }
        List<EnvCatDeviceHistoryValue> tempData = data.getHistoryData_day();
        data.getWeather();
        // A missing day list still draws the charts as empty: showNoData makes one zero point
        // stamped with today and period code 0.
        if (tempData == null) {
            showNoData(TimeUtils.formatDay(System.currentTimeMillis()), 0);
            return;
        }
        // Computed before binding because bindChart resets the empty flag to false; the setEmpty
        // call after each bind restores the real state.
        boolean isall0 = presenter.isAllZero(tempData);
        if (primaryChartData == null) {
            primaryChartData = presenter.buildChartDataByType(tempData, null, null, 0);
        }

        if (primaryChartData == null) {
            dataLoaded = true;
            return;
        }

        // While firstTime is set, a response binds only if its level (0 day, 1 month, 2 year) is
        // at least the chart's typeMax, and then sets typeMax to it; once year data has bound, a
        // late day response leaves the chart alone. After resetChartStates clears firstTime, only
        // needUpdate decides.
        if (temperChart.firstTime) {
            if (temperChart.typeMax <= 0) {
                temperChart.typeMax = 0;
                temperChart.typeIndex = 0;
                temperChart.oldTypeIndex = temperChart.typeIndex;
                bindChart(temperChart, 2, primaryChartData, null);
                temperChart.setEmpty(isall0);
            }
        } else if (temperChart.needUpdate) {
            bindChart(temperChart, 2, primaryChartData, null);
            temperChart.setEmpty(isall0);
        }
        // The humidity chart follows the same rules on its own flags but reads the same
        // primaryChartData.
        if (humidityChart.firstTime) {
            if (humidityChart.typeMax <= 0) {
                humidityChart.typeMax = 0;
                humidityChart.typeIndex = 0;
                humidityChart.oldTypeIndex = humidityChart.typeIndex;
                bindChart(humidityChart, 3, primaryChartData, null);
                humidityChart.setEmpty(isall0);
            }
        } else if (humidityChart.needUpdate) {
            bindChart(humidityChart, 3, primaryChartData, null);
            humidityChart.setEmpty(isall0);
        }

        dataLoaded = true;
    }

    /**
     * Handles a month response; a missing list or one with at most one entry returns early without
     * binding or touching dataLoaded.
     */
    @Override
    public void showMonthData(MonthDataResponse.DataBean data) {
        if (TextUtils.isEmpty(firstReportTime)) {
            firstReportTime = data.getFirstReportTime();
        }
        List<EnvCatDeviceHistoryValue> tempData = data.getHistoryData_month();
        if (tempData == null) return;
        boolean isall0 = presenter.isAllZero(tempData);
        if (tempData.size() <= 1) {
            return;
        }

        // The shared data is rebuilt whenever the temperature chart is still on the day view
        // (typeIndex 0), even if day data was built already, so month values replace it; the
        // humidity chart's typeIndex isn't checked.
        if (primaryChartData == null || temperChart.typeIndex < 1) {
            primaryChartData = presenter.buildChartDataByType(tempData, null, null, 2);
        }

        if (primaryChartData == null) {
            dataLoaded = true;
            return;
        }

        // Month data is level 1: during the first load it binds when typeMax is 0 or 1, then sets
        // typeMax, typeIndex and oldTypeIndex to 1.
        if (temperChart.firstTime) {
            if (temperChart.typeMax <= 1) {
                temperChart.typeMax = 1;
                temperChart.typeIndex = 1;
                temperChart.oldTypeIndex = temperChart.typeIndex;
                bindChart(temperChart, 2, primaryChartData, null);
                temperChart.setEmpty(isall0);
            }
        } else if (temperChart.needUpdate) {
            bindChart(temperChart, 2, primaryChartData, null);
            temperChart.setEmpty(isall0);
        }
        if (humidityChart.firstTime) {
            if (humidityChart.typeMax <= 1) {
                humidityChart.typeMax = 1;
                humidityChart.typeIndex = 1;
                humidityChart.oldTypeIndex = humidityChart.typeIndex;
                bindChart(humidityChart, 3, primaryChartData, null);
                humidityChart.setEmpty(isall0);
            }
        } else if (humidityChart.needUpdate) {
            bindChart(humidityChart, 3, primaryChartData, null);
            humidityChart.setEmpty(isall0);
        }

        dataLoaded = true;
    }

    @Override
    public void showYearData(YearDataResponse.DataBean data) {
        // The first year response is cached because year navigation never reloads from the
        // presenter. moveToPrevious and moveToNext call showYearData(yearData) again with a new
        // rangeStart and filter this cached data. A year that came back empty kept no response:
        // a move then shows the empty year.
        if (data == null) {
            showNoData(rangeStart, 3);
            return;
        }
        if (this.yearData == null) {
            this.yearData = data;
        }
        if (TextUtils.isEmpty(firstReportTime)) {
            firstReportTime = data.getFirstReportTime();
        }
        // The lists are copied so that filterByYear removes entries from the copies, leaving the
        // cached yearData whole for the next year step.
        List<EnvCatDeviceHistoryValue> tempData = new ArrayList<>();
        if (data.getHistoryData_year() != null) {
            tempData.addAll(data.getHistoryData_year());
        }
        List weatherData = new ArrayList<>();
        if (data.getWeather() != null) {
            weatherData.addAll(data.getWeather());
        }

        if (tempData == null) return;
        boolean isAllZero = presenter.isAllZero(tempData);
        // A response with at most one value or at most one weather item is dropped while either
        // chart is still on its first load; after any switch or step it goes on and is drawn.
        if (tempData != null && tempData.size() <= 1
                || weatherData != null && weatherData.size() <= 1) {
            if (temperChart.firstTime) {
                return;
            } else if (humidityChart.firstTime) {
                return;
            }
        }

        // Keeps only the year of rangeStart, or the current year before any step, then orders the
        // rest by time; a failing sort is logged and the filtered list is drawn in its existing
        // order.
        filterByYear(tempData, rangeStart);
        try {
            Collections.sort(tempData, new EnvTimeComparator());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Rebuilt when the temperature chart is below the year view (typeIndex 0 or 1), replacing
        // day or month data already built.
        if (primaryChartData == null
                || temperChart.typeIndex < 2) {
            primaryChartData = presenter.buildChartDataByType(tempData, null, null, 3);
        }

        if (primaryChartData == null) {
            dataLoaded = true;
            return;
        }

        if (temperChart.firstTime) {
            if (temperChart.typeMax <= 2) {
                temperChart.typeMax = 2;
                temperChart.typeIndex = 2;
                temperChart.oldTypeIndex = temperChart.typeIndex;
                bindChart(temperChart, 2, primaryChartData, null);
                temperChart.setEmpty(isAllZero);
            }
        } else if (temperChart.needUpdate) {
            bindChart(temperChart, 2, primaryChartData, null);
            temperChart.setEmpty(isAllZero);
        }
        if (humidityChart.firstTime) {
            if (humidityChart.typeMax <= 2) {
                humidityChart.typeMax = 2;
                humidityChart.typeIndex = 2;
                humidityChart.oldTypeIndex = humidityChart.typeIndex;
                bindChart(humidityChart, 3, primaryChartData, null);
                humidityChart.setEmpty(isAllZero);
            }
        } else if (humidityChart.needUpdate) {
            bindChart(humidityChart, 3, primaryChartData, null);
            humidityChart.setEmpty(isAllZero);
        }

        dataLoaded = true;
    }

    /**
     * Draws the charts as empty from a single zero point: hcho, pm25, humidity and temperature are
     * "0" and the time is the given string, built with the given period code. The parameter hides
     * the firstReportTime field, which stays unchanged. Only charts with needUpdate set are
     * rebound, and each of those is then marked empty.
     */
    @Override
    public void showNoData(String firstReportTime, int dateType) {
        List<EnvCatDeviceHistoryValue> tempData = new ArrayList<>();
        List weatherData = new ArrayList<>();
        EnvCatDeviceHistoryValue aircatHistoryValue = new EnvCatDeviceHistoryValue();
        aircatHistoryValue.setHcho("0");
        aircatHistoryValue.setPm25("0");
        aircatHistoryValue.setHumidity("0");
        aircatHistoryValue.setTemperature("0");
        aircatHistoryValue.setTime(firstReportTime);
        tempData.add(aircatHistoryValue);

        primaryChartData = presenter.buildChartDataByType(tempData, null, null, dateType);
        if (temperChart.needUpdate) {
            bindChart(temperChart, 2, primaryChartData, null);
            temperChart.setEmpty(true);
        }
        if (humidityChart.needUpdate) {
            bindChart(humidityChart, 3, primaryChartData, null);
            humidityChart.setEmpty(true);
        }

    }

    @Override
    protected void onInitData() {
        super.onInitData();

    }

    /**
     * Styling comes first because the chart setup reads chartStyles[2] and chartStyles[3]; the
     * presenter and the first request come last, so both charts exist when the presenter calls
     * back.
     */
    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        // 实例化图表
        initChartStyles();
        temperChart = (AirChart) view.findViewById(R.id.aircat_temper);
        // Type 2 matches index 2 of chartStyles, of the chart data and of AirChart.chartTypeLabels
        // used in bindChart.
        temperChart.setChartType(2);
        temperChart.setFillDrawableRes(chartStyles[2].minimum);
        temperChart.setFillPowerDrawableRes(chartStyles[2].maximum);
        temperChart.setTitle(getString(R.string.aircat_type_string_temper));
        temperChart.setFillColor(chartStyles[2].count);
        temperChart.setLineColor(chartStyles[2].average);
        temperChart.setSubLineColor(getResources().getColor(R.color.gray));
        temperChart.setEmpty(false);
        temperChart.setLegendLine(true);
        temperChart.setLegendVisible(false);
        temperChart.setZoomVisible(false);
        temperChart.setDigitsValue(0);
        temperChart.setScaleXEnable(true);
        temperChart.setSimpleYearStyle(true);
        // The zoom listener does nothing; period stepping comes from the fling handler in
        // temperGestureListener and from the arrow listeners.
        temperChart.setZoomListener(temperZoomListener);
        temperChart.setChartGestureListener(temperGestureListener);
        temperChart.setAircatTimeListener(temperLeftClickListener, temperRightClickListener);

        //湿度图表
        humidityChart = (AirChart) view.findViewById(R.id.aircat_humidity);
        // Type 3 ties this chart to index 3 of the styles and the chart data.
        humidityChart.setChartType(3);
        humidityChart.setFillDrawableRes(chartStyles[3].minimum);
        humidityChart.setFillPowerDrawableRes(chartStyles[3].maximum);
        humidityChart.setTitle(getString(R.string.aircat_type_string_humidity));
        humidityChart.setFillColor(chartStyles[3].count);
        humidityChart.setLineColor(chartStyles[3].average);
        humidityChart.setSubLineColor(getResources().getColor(R.color.gray));
        humidityChart.setEmpty(false);
        humidityChart.setLegendLine(true);
        humidityChart.setLegendVisible(false);
        humidityChart.setZoomVisible(false);
        humidityChart.setDigitsValue(0);
        humidityChart.setScaleXEnable(true);
        humidityChart.setSimpleYearStyle(true);
        humidityChart.setZoomListener(humidityZoomListener);
        humidityChart.setChartGestureListener(humidityGestureListener);
        humidityChart.setAircatTimeListener(humidityLeftClickListener, humidityRightClickListener);


        model = new HistoryDataSourceImpl();
        // Null when the fragment was created without arguments rather than through newInstance.
        deviceCode = getArguments() != null ? getArguments().getString("deviceCode") : null;
        presenter = new HistoryPresenterImpl(AircatApi.getInstance(), this, model, deviceCode);
        // Period code 0 with no start or end asks for day data.
        presenter.loadData(0,
                null, null, false);

    }

    /**
     * Runs the same steps as showDayData, for a refreshed day response.
     */
    @Override
    public void showDayDataRefresh(DayDataResponse.DataBean data) {
        if (TextUtils.isEmpty(firstReportTime)) {
            firstReportTime = data.getFirstReportTime();
        }
        List<EnvCatDeviceHistoryValue> tempData = data.getHistoryData_day();
        data.getWeather();
        if (tempData == null) {
            showNoData(TimeUtils.formatDay(System.currentTimeMillis()), 0);
            return;
        }
        boolean isall0 = presenter.isAllZero(tempData);
        if (primaryChartData == null) {
            primaryChartData = presenter.buildChartDataByType(tempData, null, null, 0);
        }

        if (primaryChartData == null) {
            dataLoaded = true;
            return;
        }

        if (temperChart.firstTime) {
            if (temperChart.typeMax <= 0) {
                temperChart.typeMax = 0;
                temperChart.typeIndex = 0;
                temperChart.oldTypeIndex = temperChart.typeIndex;
                bindChart(temperChart, 2, primaryChartData, null);
                temperChart.setEmpty(isall0);
            }
        } else if (temperChart.needUpdate) {
            bindChart(temperChart, 2, primaryChartData, null);
            temperChart.setEmpty(isall0);
        }
        if (humidityChart.firstTime) {
            if (humidityChart.typeMax <= 0) {
                humidityChart.typeMax = 0;
                humidityChart.typeIndex = 0;
                humidityChart.oldTypeIndex = humidityChart.typeIndex;
                bindChart(humidityChart, 3, primaryChartData, null);
                humidityChart.setEmpty(isall0);
            }
        } else if (humidityChart.needUpdate) {
            bindChart(humidityChart, 3, primaryChartData, null);
            humidityChart.setEmpty(isall0);
        }

        dataLoaded = true;
    }

    /**
     * Builds the chartStyles entries from four parallel resource arrays read at the same index. A
     * NullPointerException stops the loop quietly, leaving later entries null. The finally block
     * recycles the three TypedArrays on every path, as Android expects after obtainTypedArray.
     */
    public void initChartStyles() {
        String[] titles = getResources().getStringArray(R.array.device_type_string);
        TypedArray _colors = getResources().obtainTypedArray(R.array.chart_aircat_color);
        TypedArray _drawables = getResources().obtainTypedArray(R.array.chart_aircat_drawable);
        TypedArray _powerDrawables = getResources().obtainTypedArray(R.array.chart_type_power_drawable);

        try {
            for (int i = 0; i < chartStyles.length; i++) {
                chartStyles[i] = new HistorySummary();
                // Line colour and fill colour come from the same array entry, so each metric's
                // line and fill share one colour.
                chartStyles[i].average = _colors.getColor(i, 0);
                chartStyles[i].count = _colors.getColor(i, 0);
                chartStyles[i].unit = titles[i];
                chartStyles[i].minimum = _drawables.getResourceId(i, 0);
                chartStyles[i].maximum = _powerDrawables.getResourceId(i, 0);
            }
        } catch (NullPointerException e) {
        } finally {
            _colors.recycle();
            _drawables.recycle();
            _powerDrawables.recycle();
        }
    }

    @Override
    public void showLoading() {
        showLoadingDialogWithTip(R.string.ptn_loadmore);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout passes through the base class's prepareView, and its result becomes
        // the fragment's view.
        View view = inflater.inflate(R.layout.history_data_aircat_viewpage_second, container, false);
        return prepareView(view);
    }

    /*切换到日数据*/
    public void showDay() {
        // Clearing both data arrays forces the next response to build new chart data.
        // resetChartStates ends first-load gating, needUpdate on both charts makes the response
        // rebind both, and typeIndex 0 selects code 0, the day, in periodTypes.
        primaryChartData = null;
        secondaryChartData = null;
        temperChart.refreshChart();
        humidityChart.refreshChart();
        resetChartStates();
        temperChart.needUpdate = true;
        humidityChart.needUpdate = true;
        temperChart.typeIndex = 0;
        humidityChart.typeIndex = 0;
        presenter.loadData(0,
                null, null, false);
    }

    /*切换到月数据*/
    public void showMonth() {
        // Same switch as showDay with typeIndex 1, which periodTypes turns into code 2 for the
        // month request.
        primaryChartData = null;
        secondaryChartData = null;
        temperChart.refreshChart();
        humidityChart.refreshChart();
        resetChartStates();
        temperChart.needUpdate = true;
        humidityChart.needUpdate = true;
        temperChart.typeIndex = 1;
        humidityChart.typeIndex = 1;
        presenter.loadData(2,
                null, null, false);
    }

    /* 切换到年数据*/
    public void showYear() {
        // Same switch with typeIndex 2 and period code 3. rangeStart is left as it is, so
        // showYearData filters the response by the year last reached through a step, or by the
        // current year if none.
        primaryChartData = null;
        secondaryChartData = null;
        temperChart.refreshChart();
        humidityChart.refreshChart();
        resetChartStates();
        temperChart.needUpdate = true;
        humidityChart.needUpdate = true;
        temperChart.typeIndex = 2;
        humidityChart.typeIndex = 2;

        // The request range runs from the current year to the next one, both formatted by
        // TimeUtils.formatYear.
        Calendar now = Calendar.getInstance();
        String start =
                TimeUtils.formatYear(now.getTimeInMillis());
        now.add(Calendar.YEAR, 1);
        String end =
                TimeUtils.formatYear(now.getTimeInMillis());
        presenter.loadData(3,
                start, end, false);
    }

    /**
     * Sets the chart's two arrow states: needRefresh enables the left (earlier) arrow and
     * drawEnabled the right (later) one. Both start true. The left turns off when the chart's
     * start, formatted for the period, equals firstReportTime formatted the same way. The right
     * turns off when the current period is on screen.
     */
    private void refreshArrows(AirChart chart) {
        chart.needRefresh = true;
        chart.drawEnabled = true;
        String startString = "";
        long last = TimeUtils.parseTime(firstReportTime);
        long now = System.currentTimeMillis();
        String lastString = "";
        if (periodTypes[chart.typeIndex] == 0) {
            startString = TimeUtils.formatDay(TimeUtils.parseTime(chart.startTime));
            String endString = TimeUtils.formatDay(TimeUtils.parseTime(chart.endTime));
            lastString = TimeUtils.formatDay(last);

            String nowString = TimeUtils.formatDay(now);
            long startTime = TimeUtils.parseTime(startString);
            long endTime = TimeUtils.parseTime(endString);
            // For a day range, the right arrow is off when now falls between the parsed start and
            // end, both ends included.
            if (now >= startTime && now <= endTime) {
                chart.drawEnabled = false;
            }
        } else if (periodTypes[chart.typeIndex] == 2) {
            startString = TimeUtils.formatMonth(TimeUtils.parseTime(chart.startTime));
            // The month's end is derived as the month after the start, not read from
            // chart.endTime.
            String endString = TimeUtils.nextMonth(TimeUtils.parseTime(startString));
            lastString = TimeUtils.formatMonth(last);

            String nowString = TimeUtils.formatMonth(now);
            long startTime = TimeUtils.parseTime(startString);
            long endTime = TimeUtils.parseTime(endString);
            if (now >= startTime && now <= endTime) {
                chart.drawEnabled = false;
            }
        } else if (periodTypes[chart.typeIndex] == 3) {
            startString = TimeUtils.formatYear(TimeUtils.parseTime(chart.startTime));
            String endString = TimeUtils.formatYear(TimeUtils.parseTime(chart.endTime));
            lastString = TimeUtils.formatYear(last);

            String nowString = TimeUtils.formatYear(now);
            long startTime = TimeUtils.parseTime(startString);
            long endTime = TimeUtils.parseTime(endString);
            // For years the test compares text: the right arrow is off only when the end year
            // formats the same as the current year.
            if (nowString.equals(endString)) {
                chart.drawEnabled = false;
            }
        }
        // If the first report fell in the period shown, both strings match and the left arrow is
        // disabled, so no earlier period is offered.
        if (lastString.equals(startString)) {
            chart.needRefresh = false;
        }

        chart.setLeftArrowImg(chart.needRefresh);
        chart.setRightArrowImg(chart.drawEnabled);

    }

    /**
     * Set true when a day, month or year handler finishes or finds no chart data.
     */
    private boolean dataLoaded = true;
    /**
     * One ChartData per metric, indexed by chart type (2 temperature, 3 humidity) and shared by
     * both charts; null means the next response must build it.
     */
    private ChartData[] primaryChartData = null;
    /**
     * Cleared together with primaryChartData; every bindChart call in this class passes null for
     * it.
     */
    private ChartData[] secondaryChartData = null;

    /**
     * Puts entry type of the chart data on the chart and syncs the host activity's tab to the
     * chart's typeIndex, so the fragment must sit in a HistoryAircatActivity. It locks on the
     * array currently held in the primaryChartData field. The empty flag is reset to false here,
     * so callers set the real state afterwards.
     */
    private void bindChart(AirChart chart, int type, ChartData[] primaryChartData, ChartData[] secondaryChartData) {
        synchronized (this.primaryChartData) {
            ((HistoryAircatActivity) getActivity()).selectTab(chart.typeIndex);
            trimChartData(primaryChartData, secondaryChartData);

            chart.setEmpty(false);
            // With the null secondary data passed by every caller here, the single-series call is
            // made with the chart's period code.
            if (secondaryChartData != null) {
                if (type < secondaryChartData.length) {
                    chart.setChartData(
                            primaryChartData[type],
                            secondaryChartData[type],
                            periodTypes[chart.typeIndex],
                            AirChart.chartTypeLabels[type],
                            AirChart.defaultFlags);
                } else {
                    chart.setChartData(primaryChartData[type], periodTypes[chart.typeIndex]);
                }
            } else {
                chart.setChartData(primaryChartData[type], periodTypes[chart.typeIndex]);
            }
            chart.setXDragEnabled(true);
            chart.setMarkerView();
            chart.setAircatTimeVisible(true);
            // The visible x range is the label count: 24 labels give xRange 24 and setXValue(1,
            // 23). Here getYLabels returns the label strings and getXLabels the Entry list.
            if (primaryChartData != null && primaryChartData[type] != null && primaryChartData[type].getXLabels() != null) {
                chart.xRange = primaryChartData[type].getYLabels().size();
                chart.setXValue(1, chart.xRange - 1);
            }
            chart.setStartEndTime(primaryChartData[type].getYLabels());
            chart.setXRange(500, chart.xRange);
            // The first label becomes the chart's shown time, along with the period code and
            // typeMax. refreshArrows reads chart.startTime and chart.endTime, so it is called
            // last, after the chart has been given these labels.
            chart.setAircatTime(primaryChartData[type].getYLabels().get(0), periodTypes[chart.typeIndex], chart.typeMax);
            refreshArrows(chart);
        }
    }

    /**
     * Removes in place every entry whose time does not start with the first four characters of
     * date, falling back to the current year when date is empty.
     */
    private void filterByYear(List<EnvCatDeviceHistoryValue> tempData, String date) {
        if (TextUtils.isEmpty(date)) {
            date = TimeUtils.formatYear(System.currentTimeMillis());
        }
        String prefix = date.substring(0, 4);
        // Walking from the end keeps indexes valid while removing: dropping index 5 doesn't shift
        // indexes 0 to 4, which are still to be checked.
        for (int i = tempData.size() - 1; i >= 0; i--) {
            EnvCatDeviceHistoryValue bean = tempData.get(i);
            if (!bean.getTime().startsWith(prefix)) {
                tempData.remove(i);
            }
        }
    }

    /**
     * Cuts the first secondary series down to the length of the first primary series, in both its
     * Entry list and its label list. With the null secondary passed in this class it returns at
     * once.
     */
    private void trimChartData(ChartData[] primaryChartData, ChartData[] secondaryChartData) {
        if (primaryChartData == null || secondaryChartData == null) return;
        if (primaryChartData[0] == null || secondaryChartData[0] == null) return;
        List<Entry> primaryValues = primaryChartData[0].getXLabels();
        List<Entry> secondValues = secondaryChartData[0].getXLabels();
        List<String> primaryString = primaryChartData[0].getYLabels();
        List<String> secondString = secondaryChartData[0].getYLabels();
        if (primaryValues == null || secondValues == null || primaryString == null || secondString == null)
            return;
        int primarySize = primaryValues.size();
        int toRemove = secondValues.size();
        // Each pass removes index primarySize: with 5 primary and 8 secondary values the loop runs
        // 3 times and leaves 5.
        if (primarySize < toRemove) {
            for (int i = 0; i < toRemove - primarySize; i++) {
                if (primarySize < secondValues.size()) {
                    secondValues.remove(primarySize);
                }
                if (primarySize < secondString.size()) {
                    secondString.remove(primarySize);
                }
            }
        }
    }

    /**
     * Zoom callbacks do nothing for either chart.
     */
    public OnChartZoomListener temperZoomListener = new OnChartZoomListener() {

        @Override
        public void onChartZoom(float focusX, float focusY, boolean zoomIn) {

        }
    };

    public OnChartZoomListener humidityZoomListener = new OnChartZoomListener() {

        @Override
        public void onChartZoom(float focusX, float focusY, boolean zoomIn) {

        }
    };

    /**
     * Steps the chart one period back: the old start becomes the end, and the start moves back a
     * day, a month or a year. If isValidRange accepts the new range, the data is cleared and the
     * chart refreshed. Day and month ranges are requested from the presenter, while year steps set
     * rangeStart and re-run showYearData on the cached yearData. An invalid range shows a toast
     * and loads nothing.
     */
    private void moveToPrevious(AirChart chart) {
        if (periodTypes[chart.typeIndex] == 0) {
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(TimeUtils.parseTime(chart.startTime));
            start.add(Calendar.DAY_OF_MONTH, -1);
            chart.endTime = chart.startTime;
            chart.startTime = TimeUtils.formatDay(start.getTimeInMillis());
        } else if (periodTypes[chart.typeIndex] == 2) {
            chart.endTime = chart.startTime;
            chart.startTime = TimeUtils.previousMonth(TimeUtils.parseTime(chart.startTime));
        } else if (periodTypes[chart.typeIndex] == 3) {
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(TimeUtils.parseTime(chart.startTime));
            start.add(Calendar.YEAR, -1);
            chart.endTime = chart.startTime;
            chart.startTime = TimeUtils.formatYear(start.getTimeInMillis());
        }

        chart.validRange = TimeUtils.isValidRange(chart.startTime, chart.endTime);
        if (chart.validRange) {
            primaryChartData = null;
            secondaryChartData = null;
            chart.refreshChart();
            if (periodTypes[chart.typeIndex] == 3) {
                rangeStart = chart.startTime;
                rangeEnd = chart.endTime;
                // When no year response has been cached, yearData is null and showYearData goes
                // straight to showNoData for rangeStart.
                showYearData(yearData);
            } else {
                presenter.loadData(periodTypes[chart.typeIndex], chart.startTime, chart.endTime, false);
            }
        } else {
            ToastUtils.show(getContext(), R.string.history_time_error);
        }
    }

    /**
     * Steps forward. For days the old end becomes the start and the end moves on a day. For months
     * the start moves one month on and the end is the month after it. For years a range ending in
     * year E becomes E+1 to E+2. Valid ranges then load or re-filter exactly as in moveToPrevious.
     */
    private void moveToNext(AirChart chart) {
        if (periodTypes[chart.typeIndex] == 0) {
            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(TimeUtils.parseTime(chart.endTime));
            end.add(Calendar.DAY_OF_MONTH, 1);
            chart.startTime = chart.endTime;
            chart.endTime = TimeUtils.formatDay(end.getTimeInMillis());
        } else if (periodTypes[chart.typeIndex] == 2) {
            chart.startTime = TimeUtils.nextMonth(TimeUtils.parseTime(chart.startTime));
            chart.endTime = TimeUtils.nextMonth(TimeUtils.parseTime(chart.startTime));
        } else if (periodTypes[chart.typeIndex] == 3) {
            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(TimeUtils.parseTime(chart.endTime));
            end.add(Calendar.YEAR, 1);
            chart.startTime = TimeUtils.formatYear(end.getTimeInMillis());
            end.add(Calendar.YEAR, 1);
            chart.endTime = TimeUtils.formatYear(end.getTimeInMillis());
        }

        chart.validRange = TimeUtils.isValidRange(chart.startTime, chart.endTime);
        if (chart.validRange) {
            primaryChartData = null;
            secondaryChartData = null;
            chart.refreshChart();
            if (periodTypes[chart.typeIndex] == 3) {
                rangeStart = chart.startTime;
                rangeEnd = chart.endTime;
                showYearData(yearData);
            } else {
                presenter.loadData(periodTypes[chart.typeIndex], chart.startTime, chart.endTime, false);
            }
        } else {
            ToastUtils.show(getContext(), R.string.history_time_error);
        }
    }

    /* tem and humidity chart listener */
    public View.OnClickListener temperLeftClickListener = new View.OnClickListener() {

        // Ignored while the loading dialog shows. resetChartStates clears both charts' flags and
        // only this chart gets needUpdate, so the response rebinds the temperature chart alone
        // while the humidity chart keeps what it shows.
        @Override
        public void onClick(View v) {
            if (loadingDialog.isShowing()) {
                return;
            }
            if (temperChart.needRefresh) {
                resetChartStates();
                temperChart.needUpdate = true;
                moveToPrevious(temperChart);
            }
        }
    };

    public View.OnClickListener temperRightClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (loadingDialog.isShowing()) {
                return;
            }
            // Steps forward only while the right arrow is enabled and the chart's start is still
            // before the current time.
            if (temperChart.drawEnabled) {
                long now = System.currentTimeMillis();
                if (TimeUtils.parseTime(temperChart.startTime) < now) {
                    resetChartStates();
                    temperChart.needUpdate = true;
                    moveToNext(temperChart);
                }
            }
        }
    };

    public View.OnClickListener humidityLeftClickListener = new View.OnClickListener() {

        // Same as the temperature left arrow, for the humidity chart alone.
        @Override
        public void onClick(View v) {
            if (loadingDialog.isShowing()) {
                return;
            }
            if (humidityChart.needRefresh) {
                resetChartStates();
                humidityChart.needUpdate = true;
                moveToPrevious(humidityChart);
            }
        }
    };

    public View.OnClickListener humidityRightClickListener = new View.OnClickListener() {

        // Same as the temperature right arrow, for the humidity chart alone.
        @Override
        public void onClick(View v) {
            if (loadingDialog.isShowing()) {
                return;
            }
            if (humidityChart.drawEnabled) {
                long now = System.currentTimeMillis();
                if (TimeUtils.parseTime(humidityChart.startTime) < now) {
                    resetChartStates();
                    humidityChart.needUpdate = true;
                    moveToNext(humidityChart);
                }
            }
        }
    };

    /* temp and humidity chart gesture listener*/
    public OnChartGestureListener temperGestureListener = new OnChartGestureListener() {
        @Override
        public void onChartGestureStart(MotionEvent event, ChartTouchListener.ChartGesture gesture) {

        }

        @Override
        public void onChartGestureEnd(MotionEvent event, ChartTouchListener.ChartGesture gesture) {

        }

        @Override
        public void onChartSingleTapped(MotionEvent event) {

        }

        @Override
        public void onChartScale(MotionEvent event, float scaleX, float scaleY) {

        }

        // A fling that ends to the right of where it started steps back and any other fling steps
        // forward, with the same guards as the arrow listeners.
        @Override
        public void onChartFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX, float velocityY) {
            if (loadingDialog.isShowing()) {
                return;
            }
            if (startEvent.getX() < endEvent.getX()) {
                if (temperChart.needRefresh) {
                    resetChartStates();
                    temperChart.needUpdate = true;
                    moveToPrevious(temperChart);
                }
            } else {
                if (temperChart.drawEnabled) {
                    long now = System.currentTimeMillis();
                    if (TimeUtils.parseTime(temperChart.startTime) < now) {
                        resetChartStates();
                        temperChart.needUpdate = true;
                        moveToNext(temperChart);
                    }
                }
            }
        }

        @Override
        public void onChartTranslate(MotionEvent event, float dX, float dY) {

        }

        @Override
        public void onChartLongPressed(MotionEvent event) {

        }

        @Override
        public void onChartDoubleTapped(MotionEvent event) {

        }
    };

    public OnChartGestureListener humidityGestureListener = new OnChartGestureListener() {
        @Override
        public void onChartGestureStart(MotionEvent event, ChartTouchListener.ChartGesture gesture) {

        }

        @Override
        public void onChartGestureEnd(MotionEvent event, ChartTouchListener.ChartGesture gesture) {

        }

        @Override
        public void onChartSingleTapped(MotionEvent event) {

        }

        @Override
        public void onChartScale(MotionEvent event, float scaleX, float scaleY) {

        }

        // Same fling stepping as temperGestureListener, applied to the humidity chart.
        @Override
        public void onChartFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX, float velocityY) {
            if (loadingDialog.isShowing()) {
                return;
            }
            if (startEvent.getX() < endEvent.getX()) {
                if (humidityChart.needRefresh) {
                    resetChartStates();
                    humidityChart.needUpdate = true;
                    moveToPrevious(humidityChart);
                }
            } else {
                if (humidityChart.drawEnabled) {
                    long now = System.currentTimeMillis();
                    if (TimeUtils.parseTime(humidityChart.startTime) < now) {
                        resetChartStates();
                        humidityChart.needUpdate = true;
                        moveToNext(humidityChart);
                    }
                }
            }
        }

        @Override
        public void onChartTranslate(MotionEvent event, float dX, float dY) {

        }

        @Override
        public void onChartLongPressed(MotionEvent event) {

        }

        @Override
        public void onChartDoubleTapped(MotionEvent event) {

        }
    };

    /**
     * Clears needUpdate and firstTime on both charts. firstTime is never set back to true in this
     * class, so after the first switch or step every redraw depends on needUpdate alone.
     */
    private void resetChartStates() {
        temperChart.needUpdate = false;
        temperChart.firstTime = false;
        humidityChart.needUpdate = false;
        humidityChart.firstTime = false;
    }
}
