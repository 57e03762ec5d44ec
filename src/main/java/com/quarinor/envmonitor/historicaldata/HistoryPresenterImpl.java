/*
 * Connects the history view to the data model. The constructor registers this presenter with the
 * view, and start() and each time type change run one load. A load cancels any request still in
 * flight, shows loading, fetches on the io scheduler with the token and the scale for the current
 * type, and answers on the main thread. Results become four aligned chart series plus one time
 * axis before they reach the view.
 */
package com.quarinor.envmonitor.historicaldata;

import com.quarinor.account.manager.TokenManager;
import com.quarinor.aircleaner.models.history.chart.ChartData;
import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.managers.FXEnvCatInfoManager;
import com.quarinor.envmonitor.models.equipment.EnvCatDeviceHistoryValue;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the device's history values for the selected time type and hands the view one chart per
 * measurement; an empty answer or a failed request shows the empty charts.
 */
public class HistoryPresenterImpl implements HistoryContract.HistoryPresenter {
    /** History scale sent for each time type (SelectView position). */
    private static final String[] SCALES = {
            FXEnvCatInfoManager.DAY_SCALE, FXEnvCatInfoManager.WEEK_SCALE, FXEnvCatInfoManager.MONTH_SCALE};

    private final HistoryContract.Model model;
    private final HistoryContract.HistoryView view;
    private final HistoryContract.TimeSelectModel timeSelectModel;
    private final String macId;
    private Subscription subscription;

    public HistoryPresenterImpl(HistoryContract.Model model, HistoryContract.HistoryView view,
                                HistoryContract.TimeSelectModel timeSelectModel, String macId) {
        this.model = model;
        this.view = view;
        this.timeSelectModel = timeSelectModel;
        this.macId = macId;
        // Registering in the constructor means the view holds this presenter from the moment the
        // presenter is built.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        loadHistory();
    }

    @Override
    public void onTimeTypeChanged(int timeType) {
        timeSelectModel.setTimeType(timeType);
        loadHistory();
    }

    private void loadHistory() {
        // An answer for the type selected before is no longer wanted.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        view.showLoading();
        // getTimeType indexes SCALES directly, so only 0, 1 and 2 are valid time types.
        subscription = model.fetchHistoryValues(TokenManager.getInstance().getAccessToken(), macId,
                SCALES[timeSelectModel.getTimeType()])
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<EnvCatDeviceHistoryValue>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure hides the spinner, empties the charts and shows the network
                        // error, whatever the cause.
                        view.hideLoading();
                        view.showEmptyData();
                        view.showToast(R.string.network_error);
                    }

                    @Override
                    public void onNext(List<EnvCatDeviceHistoryValue> values) {
                        view.hideLoading();
                        // A null or empty list shows the empty state instead of charts with no
                        // points.
                        if (values == null || values.isEmpty()) {
                            view.showEmptyData();
                        } else {
                            view.showData(buildChartData(values));
                        }
                    }
                });
    }

    /**
     * Series 0 PM2.5, 1 HCHO, 2 temperature, 3 humidity, all on the samples' times; a missing
     * reading counts as 0 so every series stays aligned with the times.
     */
    private ChartData[] buildChartData(List<EnvCatDeviceHistoryValue> values) {
        // Java cannot create a generic array directly, so a raw List array is made and used as a
        // List<String>[].
        List<String>[] series = new List[HistoryActivity.CHART_COUNT];
        for (int i = 0; i < series.length; i++) {
            series[i] = new ArrayList<>();
        }
        List<String> times = new ArrayList<>();
        for (EnvCatDeviceHistoryValue value : values) {
            // Each sample adds exactly one entry to every series and to times, so all five lists
            // end with the same length. For example, three samples give four series of three
            // readings each and three time labels.
            series[HistoryActivity.PM25].add(orZero(value.getPm25()));
            series[HistoryActivity.HCHO].add(orZero(value.getHcho()));
            series[HistoryActivity.TEMPERATURE].add(orZero(value.getTemperature()));
            series[HistoryActivity.HUMIDITY].add(orZero(value.getHumidity()));
            // A missing time becomes an empty label instead of being skipped, which keeps the axis
            // aligned with the readings.
            times.add(value.getTime() == null ? "" : value.getTime());
        }
        ChartData[] charts = new ChartData[HistoryActivity.CHART_COUNT];
        for (int i = 0; i < charts.length; i++) {
            // The loop index is passed as the chart type, so ChartData.create receives 0 up to
            // CHART_COUNT-1 in the view's chart order.
            charts[i] = ChartData.create(i, series[i], times, null, null);
        }
        return charts;
    }

    private static String orZero(String reading) {
        return reading == null ? "0" : reading;
    }
}
