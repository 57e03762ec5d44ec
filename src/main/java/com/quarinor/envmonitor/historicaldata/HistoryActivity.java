/*
 * Shows four history line charts (PM2.5, HCHO, temperature, humidity) for the device named by the
 * "macId" intent extra. onCreate builds the time-selection model, then fills chartInfos from
 * resource arrays, then builds one AirChart per config. Only after that does it create the
 * presenter and start it. That order matters: the views read chartInfos, and the time selector
 * reads the model. The presenter replies through showData or showEmptyData. Changing the time
 * selector calls presenter.onTimeTypeChanged, and the chosen time type from the model is passed to
 * every chart when it draws.
 */
package com.quarinor.envmonitor.historicaldata;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.base.BaseActivity;
import com.quarinor.aircleaner.common.utils.ShareUtils;
import com.quarinor.aircleaner.models.equipment.beans.EnvCatDeviceHistoryValue;
import com.quarinor.aircleaner.models.history.response.MonthDataResponse;
import com.quarinor.aircleaner.models.history.response.YearDataResponse;
import com.quarinor.envmonitor.historicaldata.model.ChartConfig;
import com.quarinor.aircleaner.models.history.chart.ChartData;
import com.quarinor.aircleaner.models.history.view.AirChart;
import com.quarinor.aircleaner.models.history.view.CustomLineChart;
import com.quarinor.envmonitor.historicaldata.views.SelectView;
import com.quarinor.envmonitor.managers.FXEnvCatInfoManager;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseActivity implements HistoryContract.HistoryView {

    /**
     * PM25 to HUMIDITY index airCharts, chartInfos and the presenter's data array. TIME has the
     * same value as CHART_COUNT, the slot one past the charts.
     */
    public static final int CHART_COUNT = 4;

    public static final int PM25 = 0;
    public static final int HCHO = 1;
    public static final int TEMPERATURE = 2;
    public static final int HUMIDITY = 3;
    public static final int TIME = 4;

    private HistoryContract.HistoryPresenter presenter;
    private HistoryContract.TimeSelectModel timeSelectModel;

    /**
     * Filled in initViews2 in index order. Every other method here assumes all four slots are set.
     */
    private AirChart[] airCharts = new AirChart[CHART_COUNT];
    private CustomLineChart pm25Chart;
    private CustomLineChart hchoChart;
    private CustomLineChart temperatureChart;
    private CustomLineChart humidityChart;

    private LinearLayout scrollLayout;
    private ChartConfig[] chartInfos = new ChartConfig[CHART_COUNT];
    private ImageView backButton;
    private ImageView shareButton;
    private TextView titleView;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_history_data_env);
        String macId = getIntent().getStringExtra("macId");

        timeSelectModel = new TimeSelectModelImpl();
        initConfig();
        initViews2();
        presenter = new HistoryPresenterImpl(
                FXEnvCatInfoManager.getInstance(), this, timeSelectModel, macId);
        presenter.start();
    }

    public void initConfig() {
        // Each resource array needs at least CHART_COUNT entries. A short string array throws
        // ArrayIndexOutOfBoundsException, which the catch below does not handle.
        final String[] typesArray = getResources().getStringArray(R.array.device_type_string);
        TypedArray colorArray = getResources().obtainTypedArray(R.array.chart_type_color);
        TypedArray drawableArray = getResources().obtainTypedArray(
                R.array.chart_type_drawable);
        try {
            for (int i = 0; i < CHART_COUNT; i++) {
                chartInfos[i] = new ChartConfig();
                // Fill and line use the same colour entry, and a missing colour reads as 0.
                chartInfos[i].lineColor = colorArray.getColor(i, 0);
                chartInfos[i].fillColor = colorArray.getColor(i, 0);
                chartInfos[i].title = typesArray[i];
                chartInfos[i].drawableRes = drawableArray.getResourceId(i, 0);
            }
        } catch (NullPointerException npe) {
            // stop filling the remaining chart configs
        } finally {
            // The finally block returns both TypedArrays on every path, including the caught
            // exception.
            colorArray.recycle();
            drawableArray.recycle();
        }
    }

    private void initViews2() {
        backButton = (ImageView) this.findViewById(R.id.go_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HistoryActivity.this.finish();
            }
        });
        shareButton = (ImageView) this.findViewById(R.id.share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareUtils.share(HistoryActivity.this, 0, null);
            }
        });
        titleView = (TextView) this.findViewById(R.id.tv_history_title);
        titleView.setText(getString(R.string.history_title_text));
        SelectView selectView = (SelectView) findViewById(R.id.select_time);
        String[] selectTypeString = getResources().getStringArray(R.array.select_type_string);
        selectView.setTypeString(selectTypeString);
        // The selector starts highlighted on the model's current time type, so the UI and the
        // model agree before any tap.
        selectView.setHighLight(timeSelectModel.getTimeType());
        selectView.setOnChangeListener(new SelectView.OnChangeListener() {
            @Override
            public void onItemSelected(int i) {
                Log.i("HistoryActivity", "onTypeChange: type=" + i);
                // The listener reads the presenter field only when tapped, and onCreate assigns it
                // right after this method returns.
                presenter.onTimeTypeChanged(i);
            }
        });
        scrollLayout = (LinearLayout) findViewById(R.id.scroll_layout);
        for (int i = 0; i < CHART_COUNT; i++) {
            // The chart inflates its own view_air_chart; its layout params come with addView.
            airCharts[i] = new AirChart(this);
            // This depends on initConfig having filled slot i, because info is dereferenced
            // straight away.
            ChartConfig info = chartInfos[i];
            AirChart airChart = airCharts[i];
            airChart.setFillDrawableRes(info.drawableRes);
            airChart.setTitle(info.title);
            airChart.setFillColor(info.fillColor);
            airChart.setLineColor(info.lineColor);
            airChart.setEmpty(false);
            // Inserting at position i keeps the charts in PM25-to-HUMIDITY order ahead of any
            // children the layout already holds.
            scrollLayout.addView(airChart, i);
        }
        // Every AirChart holds its own line_chart view, so the lookup is made on the chart rather
        // than the activity to get the right one.
        pm25Chart = (CustomLineChart) airCharts[PM25].
                findViewById(R.id.line_chart);
        hchoChart = (CustomLineChart) airCharts[HCHO].
                findViewById(R.id.line_chart);
        temperatureChart = (CustomLineChart) airCharts[TEMPERATURE].
                findViewById(R.id.line_chart);
        humidityChart = (CustomLineChart) airCharts[HUMIDITY].
                findViewById(R.id.line_chart);
    }

    @Override
    public void setPresenter(HistoryContract.HistoryPresenter presenter) {

    }

    @Override
    public void showLoading() {
        showLoadingDialog(0);
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    public void showDayDeviceData() {

    }

    @Override
    public void showData(ChartData[] dataArray) {
        // dataArray needs CHART_COUNT entries in the same index order as the charts.
        for (int i = 0; i < CHART_COUNT; i++) {
            airCharts[i].setEmpty(false);
            airCharts[i].setChartData(dataArray[i], timeSelectModel.getTimeType());
        }

    }

    @Override
    public void showEmptyData() {
        // There are five new empty lists: one per chart, plus lists[CHART_COUNT], which is passed
        // to all four charts as the same instance.
        List[] lists = new List[CHART_COUNT + 1];
        for (int i = 0; i < CHART_COUNT + 1; i++) {
            lists[i] = new ArrayList();
        }
        ChartData[] emptyData = new ChartData[CHART_COUNT];
        for (int i = 0; i < CHART_COUNT; i++) {
            emptyData[i] = ChartData.create(i, lists[i], lists[CHART_COUNT], null, null);
            // Empty data is set first, then the chart is flagged empty, which reverses the order
            // used in showData.
            airCharts[i].setChartData(emptyData[i], timeSelectModel.getTimeType());
            airCharts[i].setEmpty(true);
        }
    }

    @Override
    public void showToast(int stringId) {

    }

    @Override
    public void onLoadDayDataFailed() {

    }

    @Override
    public void onLoadDayDataSuccess(List<EnvCatDeviceHistoryValue> data) {

    }

    @Override
    public void onLoadMonthDataFailed() {

    }

    @Override
    public void onLoadMonthDataSuccess(MonthDataResponse.DataBean data) {

    }

    @Override
    public void onLoadYearDataFailed() {

    }

    @Override
    public void onLoadYearDataSuccess(YearDataResponse.DataBean data) {

    }
}
