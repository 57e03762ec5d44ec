/*
 * Declares the roles of the device history screen. The view shows day, month and year responses,
 * no-data notices and device info. The presenter loads data by a period type and turns samples
 * into chart series with power off/on markers. The model and data-source roles declare no methods.
 */
package com.quarinor.aircleaner.models.history.contract;

import com.google.gson.internal.LinkedTreeMap;
import com.quarinor.aircleaner.base.LoadingDialogHost;
import com.quarinor.aircleaner.models.equipment.beans.EnvCatDeviceHistoryValue;
import com.quarinor.aircleaner.models.history.chart.ChartData;
import com.quarinor.aircleaner.models.history.chart.HistoryPoint;
import com.quarinor.aircleaner.models.history.response.DayDataResponse;
import com.quarinor.aircleaner.models.history.response.MonthDataResponse;
import com.quarinor.aircleaner.models.history.response.YearDataResponse;

import java.util.List;

public interface HistoryContract {
    /**
     * Also extends LoadingDialogHost, so the view can be handed to code that expects a loading
     * host.
     */
    interface HistoryView extends LoadingDialogHost {

        void showDayData(DayDataResponse.DataBean dayDataBean);

        void showMonthData(MonthDataResponse.DataBean monthDataBean);

        void showYearData(YearDataResponse.DataBean yearDataBean);

        void setPresenter(HistoryPresenter presenter);

        /**
         * type is the period code that HistoryPresenterImpl passes: 0 for the day and daily-stats
         * requests, 1 for the seven-day window, 2 for a range and 3 for a year.
         */
        void showNoData(String date, int type);

        void showDayDataRefresh(DayDataResponse.DataBean dayDataBean);

        void showLoading();

        void showDeviceInfo(LinkedTreeMap deviceInfo);
    }

    interface HistoryModel {
    }

    interface HistoryPresenter {

        /**
         * type selects the request in HistoryPresenterImpl: 1 seven-day, 2 range, 3 year, 4 daily
         * stats, and anything else the day request.
         */
        void loadData(int type, String start, String end, boolean refresh);

        void fillInterpolatedData(DayDataResponse.DataBean data, List<HistoryPoint> offData, List<HistoryPoint> onData, int type);

        void loadDeviceInfo(String deviceId);

        boolean isAllZero(List<EnvCatDeviceHistoryValue> historyValues);

        ChartData[] buildChartData(List<EnvCatDeviceHistoryValue> historyValues, List<HistoryPoint> off, List<HistoryPoint> on);

        ChartData[] buildChartDataByType(List<EnvCatDeviceHistoryValue> historyValues, List<HistoryPoint> off,
                                         List<HistoryPoint> on,int type);

        ChartData[] buildAllChartData(List<EnvCatDeviceHistoryValue> historyValues, List<HistoryPoint> off, List<HistoryPoint> on,
                                      List<HistoryPoint> off2, List<HistoryPoint> on2);
    }

    interface HistoryDataSource {

    }
}
