/*
 * Plain in-memory holder of the time type; values are stored without any range check.
 */
package com.quarinor.envmonitor.historicaldata;

/**
 * Holds the selected time type; the screen opens on day (0).
 */
public class TimeSelectModelImpl implements HistoryContract.TimeSelectModel {
    private int timeType = 0;

    public TimeSelectModelImpl() {
    }

    @Override
    public int getTimeType() {
        return timeType;
    }

    @Override
    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }
}
