/*
 * Shows a device's day history as two draggable charts: PM2.5 uses series index 0 and HCHO uses
 * index 1. onInitView first builds per-type colours and drawables from resource arrays and styles
 * both charts. It then creates a presenter over a HistoryDataSourceImpl, handing it this fragment
 * as the view, and asks it to load request type 0. Day responses arrive in showDayData, which
 * interpolates points, builds reading and weather chart data, aligns them and draws them through
 * setChartData. When both lists are null, showNoData draws a flat zero placeholder. The callbacks
 * use the charts and presenter set in onInitView, so it must run first.
 */
package com.quarinor.aircleaner.models.history.fragment;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.data.Entry;
import com.google.gson.internal.LinkedTreeMap;
import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.base.BaseFragment;
import com.quarinor.aircleaner.common.http.api.AircatApi;
import com.quarinor.aircleaner.models.equipment.beans.EnvCatDeviceHistoryValue;
import com.quarinor.aircleaner.models.history.chart.ChartData;
import com.quarinor.aircleaner.models.history.chart.HistoryPoint;
import com.quarinor.aircleaner.models.history.chart.HistorySummary;
import com.quarinor.aircleaner.models.history.contract.HistoryContract;
import com.quarinor.aircleaner.models.history.contract.HistoryDataSourceImpl;
import com.quarinor.aircleaner.models.history.presenter.HistoryPresenterImpl;
import com.quarinor.aircleaner.models.history.util.DataAligner;
import com.quarinor.aircleaner.models.history.response.DayDataResponse;
import com.quarinor.aircleaner.models.history.response.MonthDataResponse;
import com.quarinor.aircleaner.models.history.response.YearDataResponse;
import com.quarinor.aircleaner.models.history.view.AirChart;
import com.quarinor.library.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史数据界面
 */
public class HistoryDayFragment extends BaseFragment implements View.OnClickListener, HistoryContract.HistoryView {
    /**
     * Four per-type style records filled by initChartConfigs. Their fields are reused for styling:
     * minimum and maximum hold drawable ids, average and count the line and fill colour, total the
     * power-line colour, and unit the title. Only entries 0 and 1 are read here.
     */
    private HistorySummary[] chartConfigs = new HistorySummary[4];
    /**
     * Length of the placeholder in showNoData, which draws dayCount + 1 = 7 points.
     */
    private static int dayCount = 6;
    /**
     * Ten minutes in milliseconds; showNoData rounds the current time down to a multiple of it and
     * spaces its points this far apart.
     */
    private static int intervalMillis = 600000;
    private HistoryContract.HistoryPresenter presenter;
    /**
     * Static, so every instance shares the last id passed to newInstance. onInitView uses it only
     * when the fragment has no arguments.
     */
    private static String deviceId;
    private AirChart pm25Chart;
    private AirChart hchoChart;
    /**
     * Last built chart data, read by setChartData as index 0 for PM2.5 and index 1 for HCHO.
     */
    private ChartData[] pm25Data;
    private ChartData[] weatherData;
    private AirChart[] charts = new AirChart[4];
    private HistoryContract.HistoryDataSource model;

    /**
     * Stores the id under the key "deviceId", which onInitView reads back from getArguments().
     */
    public static HistoryDayFragment newInstance(String deviceId) {
        HistoryDayFragment.deviceId = deviceId;
        HistoryDayFragment fragment = new HistoryDayFragment();
        Bundle args = new Bundle();
        args.putString("deviceId", deviceId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Expects chartData to hold at least two entries. A chart gets a weather overlay, labelled
     * with its type's entry in chartTypeLabels, only when the matching weather entry is present;
     * otherwise the plain overload without weather is used. Both charts are then made draggable
     * along X with the same setXRange(500, 6).
     */
    private void setChartData(ChartData[] chartData, ChartData[] weatherData) {
        pm25Chart.setEmpty(false);
        if (weatherData != null && weatherData.length > 0) {
            pm25Chart.setChartData(chartData[0], weatherData[0], 0, AirChart.chartTypeLabels[0], AirChart.defaultFlags);
        } else {
            pm25Chart.setChartData(chartData[0], 0);
        }
        pm25Chart.setXDragEnabled(true);
        pm25Chart.setXRange(500, 6);

        hchoChart.setEmpty(false);
        if (weatherData != null && weatherData.length > 1 && weatherData[1] != null) {
            hchoChart.setChartData(chartData[1], weatherData[1], 0, AirChart.chartTypeLabels[1], AirChart.defaultFlags);
        } else {
            hchoChart.setChartData(chartData[1], 0);
        }
        hchoChart.setXDragEnabled(true);
        hchoChart.setXRange(500, 6);

        //根据Chart的XLabel来设置Y轴坐标
        List<String> labels = new ArrayList<>();
        // The HCHO Y-axis formatter receives the Y values of chartData[1]'s X-label entries as
        // strings, so an entry with y 0.08 becomes "0.08". Without labels an empty list is passed.
        if (chartData[1] != null && chartData[1].getXLabels() != null) {
            for (Entry e : chartData[1].getXLabels()) {
                labels.add(String.valueOf(e.getY()));
            }
        }
        hchoChart.setYAxisValueFormatter(labels);
    }

    @Override
    protected void onInitData() {
        super.onInitData();
    }

    @Override
    public void showDeviceInfo(LinkedTreeMap map) {

    }

    @Override
    public void setPresenter(HistoryContract.HistoryPresenter presenter) {
    }

    @Override
    public void showDayData(DayDataResponse.DataBean dayData) {
        // Only the case where both lists are null counts as no data. If just one is null, the
        // normal path still runs with that list passed on as null.
        List<EnvCatDeviceHistoryValue> dayDatas = dayData.getHistoryData_day();
        List<EnvCatDeviceHistoryValue> weatherDatas = dayData.getWeather();
        if (dayDatas == null && weatherDatas == null) {
            // Request type 0 matches the type passed to loadData in onInitView.
            showNoData(DateUtils.formatDayLabel(System.currentTimeMillis()), 0);
            return;
        }

        ArrayList<HistoryPoint> pm25NegativePoints = new ArrayList<>();
        ArrayList<HistoryPoint> pm25PositivePoints = new ArrayList<>();
        ArrayList<HistoryPoint> hohcNegativePoints = new ArrayList<>();
        ArrayList<HistoryPoint> hohcPositivePoints = new ArrayList<>();

        // The last argument selects the series: 0 fills the two PM2.5 point lists and 1 fills the
        // two HCHO lists, both from the same response.
        presenter.fillInterpolatedData(dayData, pm25NegativePoints, pm25PositivePoints, 0);
        presenter.fillInterpolatedData(dayData, hohcNegativePoints, hohcPositivePoints, 1);

        // All four point lists go into one call whose result replaces pm25Data. Weather is built
        // with no extra point lists.
        pm25Data = presenter.buildAllChartData(dayDatas, pm25NegativePoints, pm25PositivePoints, hohcNegativePoints, hohcPositivePoints);
        weatherData = presenter.buildChartData(weatherDatas, null, null);

        // Alignment runs before drawing. An exception from either step is caught and printed, so a
        // malformed response does not reach the caller.
        if (pm25Data != null) {
            try {
                DataAligner.alignSeries(pm25Data, weatherData);
                setChartData(pm25Data, weatherData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showMonthData(MonthDataResponse.DataBean monthData) {

    }

    @Override
    public void showYearData(YearDataResponse.DataBean yearData) {

    }

    /**
     * Builds seven zero readings (PM2.5 "0", HCHO "0.00") and uses the same list as both history
     * and weather, then marks both charts empty. Neither argument is read. For example, at
     * 10:07:30 the time rounds down to 10:00, giving points from 09:00 to 10:00, ten minutes
     * apart.
     */
    @Override
    public void showNoData(String type, int requestType) {
        //自动显示语句转变成空数据的情况
        List<EnvCatDeviceHistoryValue> historyData_day = new ArrayList<>();
        List<EnvCatDeviceHistoryValue> weather = new ArrayList<>();
        long time = (System.currentTimeMillis() / intervalMillis) * intervalMillis;
        for (int i = 0; i < dayCount + 1; i++) {
            EnvCatDeviceHistoryValue module = new EnvCatDeviceHistoryValue();
            module.setPm25("0");
            module.setHcho("0.00");
            // (dayCount - i) * intervalMillis is int arithmetic; its largest value, 6 * 600000 =
            // 3600000, fits easily.
            module.setTime(DateUtils.formatTime(time - ((dayCount - i) * intervalMillis)));
            historyData_day.add(module);
            weather.add(module);
        }
        ChartData[] chartData = presenter.buildChartData(historyData_day, null, null);
        ChartData[] weatherData = presenter.buildChartData(weather, null, null);
        // Unlike setChartData, the weather overlay is always passed here, because weather was just
        // built from a non-empty list.
        pm25Chart.setChartData(chartData[0], weatherData[0], 0, AirChart.chartTypeLabels[0], AirChart.defaultFlags);
        pm25Chart.setEmpty(true);
        pm25Chart.setXDragEnabled(true);
        hchoChart.setChartData(chartData[1], weatherData[1], 0, AirChart.chartTypeLabels[1], AirChart.defaultFlags);
        hchoChart.setEmpty(true);
        hchoChart.setXDragEnabled(true);
    }
    
    /**
     * initChartConfigs must run before the charts read chartConfigs. The presenter is created
     * last, so both charts already exist when loading starts and a callback arrives.
     */
    @Override  
    protected void onInitView(View view) {  
        super.onInitView(view);  
        initChartConfigs();
        pm25Chart = (AirChart) view.findViewById(R.id.day_pm25);
        hchoChart = (AirChart) view.findViewById(R.id.day_hcho);

        pm25Chart.setChartType(0);
        pm25Chart.setFillDrawableRes(chartConfigs[0].minimum);
        pm25Chart.setFillPowerDrawableRes(chartConfigs[0].maximum);
        pm25Chart.setTitle(chartConfigs[0].unit);
        pm25Chart.setFillColor(chartConfigs[0].count);
        pm25Chart.setLineColor(chartConfigs[0].average);
        pm25Chart.setPowerLineColor(chartConfigs[0].total);
        pm25Chart.setSubLineColor(getResources().getColor(R.color.gray));
        pm25Chart.setEmpty(false);
        pm25Chart.setLegendLine(true);
        pm25Chart.setLegendVisible(true);
        pm25Chart.setDigitsValue(0);
        pm25Chart.setPowerVisible(true);
        pm25Chart.setZoomVisible(false);


        hchoChart.setChartType(1);
        hchoChart.setFillDrawableRes(chartConfigs[1].minimum);
        hchoChart.setFillPowerDrawableRes(chartConfigs[1].maximum);
        hchoChart.setTitle(chartConfigs[1].unit);
        hchoChart.setFillColor(chartConfigs[1].count);
        hchoChart.setLineColor(chartConfigs[1].average);
        hchoChart.setPowerLineColor(chartConfigs[1].total);
        hchoChart.setSubLineColor(getResources().getColor(R.color.gray));
        hchoChart.setEmpty(false);
        hchoChart.setLegendLine(true);
        hchoChart.setLegendVisible(true);
        hchoChart.setPowerVisible(true);
        hchoChart.setZoomVisible(false);

        model = new HistoryDataSourceImpl();
        Bundle args = getArguments();
        // A bundle id takes precedence over the static field. The system restores arguments when
        // it recreates a fragment, so the right id survives even if a later newInstance call
        // overwrote the static field.
        String id = args != null ? args.getString("deviceId") : deviceId;
        presenter = new HistoryPresenterImpl(AircatApi.getInstance(), this, model, id);
        presenter.loadData(0, null, null, true);

    }

    @Override
    public void showDayDataRefresh(DayDataResponse.DataBean dayData) {

    }

    /**
     * Reads index i of each array for i from 0 to 3, so title needs at least four strings. A
     * colour or drawable that is not defined falls back to 0, and average and count receive the
     * same colour. A NullPointerException ends the loop quietly, leaving later entries null. The
     * finally block releases the typed arrays whether or not the loop finished.
     */
    public void initChartConfigs() {
        String[] title = getResources().getStringArray(R.array.device_type_string);
        TypedArray colors = getResources().obtainTypedArray(R.array.chart_type_color);
        TypedArray power_line_colors = getResources().obtainTypedArray(R.array.chart_power_line_color);
        TypedArray lowerDrawable = getResources().obtainTypedArray(R.array.chart_type_drawable);
        TypedArray upperDrawable = getResources().obtainTypedArray(R.array.chart_type_power_drawable);
        try {
            for (int i = 0; i < 4; i++) {
                chartConfigs[i] = new HistorySummary();
                chartConfigs[i].average = colors.getColor(i, 0);
                chartConfigs[i].count = colors.getColor(i, 0);
                chartConfigs[i].unit = title[i];
                chartConfigs[i].minimum = lowerDrawable.getResourceId(i, 0);
                chartConfigs[i].maximum = upperDrawable.getResourceId(i, 0);
                chartConfigs[i].total = power_line_colors.getColor(i, 0);
            }
        } catch (NullPointerException e) {
        } finally {
            colors.recycle();
            lowerDrawable.recycle();
            upperDrawable.recycle();
        }
    }

    @Override
    public void showLoading() {
        showLoadingDialogWithTip(R.string.ptn_loadmore);
    }

    /**
     * The inflated layout must contain the AirChart ids day_pm25 and day_hcho, which onInitView
     * casts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.history_data_viewpage_day, container, false);
        return prepareView(view);
    }
}
