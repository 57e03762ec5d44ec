/*
 * Shows a device's month view: one fixed PM2.5 chart plus text fields for purify time, purified
 * air, current PM2.5 and HCHO, and a seven-day reduction. onInitView styles the chart from
 * resource arrays and reads deviceId and a serialized CatDevice from the arguments. It then
 * creates a presenter and starts two loads, first request type 1 and then the device info. Month
 * responses reach showMonthData, which builds reading and weather chart data and draws them, or
 * falls back to a seven-day zero placeholder in showNoData. Device info reaches showDeviceInfo,
 * which fills the text fields.
 */
package com.quarinor.aircleaner.models.history.fragment;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.quarinor.aircleaner.models.history.response.DayDataResponse;
import com.quarinor.aircleaner.models.history.response.MonthDataResponse;
import com.quarinor.aircleaner.models.history.response.YearDataResponse;
import com.quarinor.aircleaner.models.history.view.AirChart;
import com.quarinor.aircleaner.models.home.beans.CatDevice;
import com.quarinor.library.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryMonthFragment extends BaseFragment implements View.OnClickListener, HistoryContract.HistoryView {
    /**
     * Filled by initChartConfigs from the type2 resource arrays. Only entry 0 is read, where
     * minimum and maximum hold drawable ids and average and count hold the same colour.
     */
    private HistorySummary[] chartConfigs = new HistorySummary[4];
    private String deviceId;
    private AirChart pm25Chart;
    private TextView purifyTimeText, purifyAirText, pm25Text, hchoText, sevenDayReduceText;
    private ChartData[] monthData;
    private ChartData[] weatherData;
    private AirChart[] charts = new AirChart[4];
    private HistoryContract.HistoryPresenter presenter;
    /**
     * Set per instance like deviceId. showDeviceInfo reads it for the current PM2.5 and HCHO text,
     * and skips that step when it is null.
     */
    private CatDevice device;
    private HistoryContract.HistoryDataSource model;
    /**
     * showNoData draws dayCount + 1 = 7 daily points.
     */
    private static int dayCount = 6;
    /**
     * One day in milliseconds. Rounding the current time down to a multiple of it gives the latest
     * UTC midnight.
     */
    private static int dayIntervalMillis = 86400000;

    /**
     * Both values travel only in the arguments bundle, under "deviceId" and "device", which
     * onInitView reads back.
     */
    public static HistoryMonthFragment newInstance(String deviceId, CatDevice device) {
        HistoryMonthFragment fragment = new HistoryMonthFragment();
        Bundle args = new Bundle();
        args.putString("deviceId", deviceId);
        args.putSerializable("device", device);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Draws only chartData[0] and passes 2 as the chart's type argument. Unlike the day charts,
     * dragging along X is turned off.
     */
    private void setChartData(ChartData[] chartData, ChartData[] weatherData) {
        pm25Chart.setEmpty(false);
        if (weatherData != null && weatherData.length > 0) {
            pm25Chart.setChartData(chartData[0], weatherData[0], 2, AirChart.chartTypeLabels[0], AirChart.defaultFlags);
        } else {
            pm25Chart.setChartData(chartData[0], 2);
        }
        pm25Chart.setXDragEnabled(false);
        pm25Chart.setXRange(500, 6);
    }

    @Override
    protected void onInitData() {
        super.onInitData();
    }

    /**
     * Each value goes through String.valueOf, so a missing key yields the text "null". That text
     * is not empty and passes the isEmpty checks below.
     */
    @Override
    public void showDeviceInfo(LinkedTreeMap map) {
        String protectTime = String.valueOf(map.get("purifyTime"));
        String protectProgress = String.valueOf(map.get("purifyAir"));
        String sevenDaysText = String.valueOf(map.get("sevenDaysReduce"));

        // Only the integer part is shown, so "85.6" becomes "85". A value with no dot, or one
        // starting with a dot, leaves the text unchanged.
        if (!TextUtils.isEmpty(protectProgress)) {
            int index = protectProgress.indexOf(".");
            if (index > 0) {
                purifyAirText.setText(protectProgress.substring(0, index));
            }
        }
        // The value must parse as a float or "0" is shown instead. A valid value is shown as
        // received, so "12.50" stays "12.50", while "null" from a missing key becomes "0".
        if (!TextUtils.isEmpty(protectTime)) {
            try {
                Float.valueOf(protectTime);
            } catch (Exception e) {
                protectTime = "0";
            }
            purifyTimeText.setText(protectTime);
        }
        // Shown as received, with no parsing, so a missing key displays "null".
        if (!TextUtils.isEmpty(sevenDaysText)) {
            sevenDayReduceText.setText(sevenDaysText);
        }
        if (device != null) {
            pm25Text.setText(device.getPm25());
            hchoText.setText(device.getHcho());
        }
    }

    @Override
    public void setPresenter(HistoryContract.HistoryPresenter presenter) {
    }

    @Override
    public void showDayData(DayDataResponse.DataBean dayData) {

    }

    @Override
    public void showMonthData(MonthDataResponse.DataBean monthData) {
        // As in the day view, only the case where both lists are null counts as no data.
        List<EnvCatDeviceHistoryValue> monthDataItems = monthData.getHistoryData_month();
        List<EnvCatDeviceHistoryValue> weatherDatas = monthData.getWeather();
        if (monthDataItems == null && weatherDatas == null) {
            // The month label and the 2 are passed in, but showNoData reads neither argument.
            showNoData(DateUtils.formatMonthLabel(System.currentTimeMillis()), 2);
            return;
        }
        this.monthData = presenter.buildChartData(monthDataItems, null, null);

        //天气数据比历史数据多一条时去掉最后一条
        if (monthDataItems != null && weatherDatas != null && weatherDatas.size() == monthDataItems.size() + 1)
            weatherDatas.remove(weatherDatas.size() - 1);
        // Built after the trim above, so a response with 7 readings and 8 weather entries yields 7
        // weather points here.
        weatherData = presenter.buildChartData(weatherDatas, null, null);
        // Any exception while drawing is caught and printed.
        if (this.monthData != null) {
            try {
                setChartData(this.monthData, weatherData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showYearData(YearDataResponse.DataBean yearData) {

    }

    /**
     * Builds seven zero entries one day apart and uses the same list for readings and weather
     * before marking the chart empty. The last point is the latest UTC midnight and the first is
     * six days earlier, whatever the time of day.
     */
    @Override
    public void showNoData(String type, int requestType) {
        List<EnvCatDeviceHistoryValue> historyData_day = new ArrayList<>();
        List<EnvCatDeviceHistoryValue> weather = new ArrayList<>();
        long time = (System.currentTimeMillis() / dayIntervalMillis) * dayIntervalMillis;
        for (int i = 0; i < dayCount + 1; i++) {
            EnvCatDeviceHistoryValue module = new EnvCatDeviceHistoryValue();
            module.setPm25("0");
            module.setHcho("0.00");
            // (dayCount - i) * dayIntervalMillis is int arithmetic. Its largest value, 6 *
            // 86400000 = 518400000, stays below the int limit of 2147483647.
            module.setTime(DateUtils.formatTime(time - ((dayCount - i) * dayIntervalMillis)));
            historyData_day.add(module);
            weather.add(module);
        }
        ChartData[] chartData = presenter.buildChartData(historyData_day, null, null);
        ChartData[] weatherData = presenter.buildChartData(weather, null, null);
        pm25Chart.setChartData(chartData[0], weatherData[0], 2, AirChart.chartTypeLabels[0], AirChart.defaultFlags);
        pm25Chart.setEmpty(true);
        pm25Chart.setXDragEnabled(false);
        pm25Chart.setXRange(500, 6);
    }

    /**
     * initChartConfigs runs first because the chart is styled from chartConfigs[0], though the
     * title comes from its own string resource. Without arguments, deviceId and device stay null,
     * so the presenter receives a null id and showDeviceInfo skips the device text. The month load
     * is started with request type 1 and false, and the device info load follows.
     */
    @Override  
    protected void onInitView(View view) {  
        super.onInitView(view);  
        initChartConfigs();
        purifyTimeText = (TextView) view.findViewById(R.id.protected_time);
        purifyAirText = (TextView) view.findViewById(R.id.protected_air);
        pm25Text = (TextView) view.findViewById(R.id.content_pm25);
        hchoText = (TextView) view.findViewById(R.id.content_hcho);
        sevenDayReduceText = (TextView) view.findViewById(R.id.content_pm25_7day);
        pm25Chart = (AirChart) view.findViewById(R.id.day_pm25_7day);

        pm25Chart.setChartType(0);
        pm25Chart.setFillDrawableRes(chartConfigs[0].minimum);
        pm25Chart.setFillPowerDrawableRes(chartConfigs[0].maximum);
        pm25Chart.setTitle(getString(R.string.device_type_string_pm_7day));
        pm25Chart.setFillColor(chartConfigs[0].count);
        pm25Chart.setLineColor(chartConfigs[0].average);
        pm25Chart.setSubLineColor(getResources().getColor(R.color.gray));
        pm25Chart.setEmpty(false);
        pm25Chart.setLegendLine(true);
        pm25Chart.setLegendVisible(true);
        pm25Chart.setDigitsValue(0);
        pm25Chart.setZoomVisible(false);

        if (getArguments() != null) {
            deviceId = getArguments().getString("deviceId");
            device = (CatDevice) getArguments().getSerializable("device");
        }
        model = new HistoryDataSourceImpl();
        presenter = new HistoryPresenterImpl(AircatApi.getInstance(), this, model, deviceId);
        presenter.loadData(1, null, null, false);
        //加载设备信息数据
        presenter.loadDeviceInfo(deviceId);
    }

    @Override
    public void showDayDataRefresh(DayDataResponse.DataBean dayData) {

    }

    /**
     * Works like the day view's version but uses the type2 colour and drawable arrays and sets no
     * power-line colour, so total is never assigned here. title needs at least four strings, since
     * title[i] is read for i up to 3. A NullPointerException ends the loop quietly, and finally
     * releases all three typed arrays.
     */
    public void initChartConfigs() {
        String[] title = getResources().getStringArray(R.array.device_type_string);
        TypedArray colors = getResources().obtainTypedArray(R.array.chart_type2_color);
        TypedArray lowerDrawable = getResources().obtainTypedArray(R.array.chart_type2_drawable);
        TypedArray upperDrawable = getResources().obtainTypedArray(R.array.chart_type_power_drawable);
        try {
            for (int i = 0; i < 4; i++) {
                chartConfigs[i] = new HistorySummary();
                chartConfigs[i].average = colors.getColor(i, 0);
                chartConfigs[i].count = colors.getColor(i, 0);
                chartConfigs[i].unit = title[i];
                chartConfigs[i].minimum = lowerDrawable.getResourceId(i, 0);
                chartConfigs[i].maximum = upperDrawable.getResourceId(i, 0);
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
     * The month layout must contain the five text view ids and the day_pm25_7day AirChart that
     * onInitView casts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.history_data_viewpage_month, container, false);
        return prepareView(view);
    }
}
