/*
 * Splits the history screen into four parts: a view, a presenter that loads data, a model that
 * keeps the selected time type, and a data model that fetches samples. The presenter drives the
 * view with showLoading, then with hideLoading followed by showData or showEmptyData. The time
 * type it keeps selects the scale sent to the server.
 */
package com.quarinor.envmonitor.historicaldata;

import com.quarinor.aircleaner.models.equipment.beans.EnvCatDeviceHistoryValue;
import com.quarinor.aircleaner.models.history.chart.ChartData;
import com.quarinor.aircleaner.models.history.response.MonthDataResponse;
import com.quarinor.aircleaner.models.history.response.YearDataResponse;

import java.util.List;

import rx.Observable;

/**
 * Contract of the envmonitor history screen (HistoryActivity). Time types are the SelectView
 * positions: 0 day, 1 week, 2 month.
 */
public interface HistoryContract {
    interface HistoryView {
        void setPresenter(HistoryPresenter presenter);

        void showLoading();

        void hideLoading();

        /** One ChartData per chart, in HistoryActivity's PM25, HCHO, TEMPERATURE, HUMIDITY order. */
        void showData(ChartData[] dataArray);

        void showEmptyData();

        void showToast(int stringId);

        void onLoadDayDataFailed();

        void onLoadDayDataSuccess(List<EnvCatDeviceHistoryValue> data);

        void onLoadMonthDataFailed();

        void onLoadMonthDataSuccess(MonthDataResponse.DataBean data);

        void onLoadYearDataFailed();

        void onLoadYearDataSuccess(YearDataResponse.DataBean data);
    }

    interface HistoryPresenter {
        void start();

        /**
         * Called with the newly selected SelectView position; the presenter stores it and loads
         * again.
         */
        void onTimeTypeChanged(int timeType);
    }

    interface TimeSelectModel {
        int getTimeType();

        void setTimeType(int timeType);
    }

    interface Model {
        /**
         * This returns the envmonitor's EnvCatDeviceHistoryValue, a different class from the
         * aircleaner class of the same name imported above.
         */
        Observable<List<com.quarinor.envmonitor.models.equipment.EnvCatDeviceHistoryValue>> fetchHistoryValues(
                String accessToken, String deviceId, String scale);
    }
}
