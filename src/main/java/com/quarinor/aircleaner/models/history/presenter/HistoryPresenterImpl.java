/*
 * Fetches a device's history for a chosen period and turns samples into chart series for the view.
 * loadData shows the loading state and routes a type code to one request per period. Each request
 * fills in default dates when none are given, then reports through the view's show methods, or
 * through showNoData with a period code when the result is empty or the request fails. Separately,
 * the chart helpers pad samples to a full period and split them into pm25, hcho, temperature and
 * humidity series with a shared time axis. They also place power off/on records on a curve, and
 * they modify the lists passed to them.
 */
package com.quarinor.aircleaner.models.history.presenter;

import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.quarinor.aircleaner.HomeApplication;
import com.quarinor.aircleaner.common.http.api.FXEnvAirServiceApi;
import com.quarinor.aircleaner.common.http.client.BaseObserver;
import com.quarinor.aircleaner.common.http.client.ExceptionHandle;
import com.quarinor.aircleaner.models.equipment.beans.EnvCatDeviceHistoryValue;
import com.quarinor.aircleaner.models.history.chart.ChartData;
import com.quarinor.aircleaner.models.history.chart.HistoryPoint;
import com.quarinor.aircleaner.models.history.contract.HistoryContract;
import com.quarinor.aircleaner.models.history.response.DayDataResponse;
import com.quarinor.aircleaner.models.history.response.MonthDataResponse;
import com.quarinor.aircleaner.models.history.response.YearDataResponse;
import com.quarinor.aircleaner.models.history.util.DataAligner;
import com.quarinor.aircleaner.models.history.util.HistoryRecordComparator;
import com.quarinor.library.util.DateUtils;
import com.quarinor.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class HistoryPresenterImpl implements HistoryContract.HistoryPresenter {

    private HistoryContract.HistoryView view;
    private HistoryContract.HistoryModel model;
    private HistoryContract.HistoryDataSource dataSource;
    /**
     * Device that every load request asks about; loadDeviceInfo takes its id from its own argument
     * instead.
     */
    private final String deviceId;

    public HistoryPresenterImpl(HistoryContract.HistoryModel model, HistoryContract.HistoryView view,
            HistoryContract.HistoryDataSource dataSource, String deviceId) {
        this.model = model;
        this.view = view;
        this.dataSource = dataSource;
        this.deviceId = deviceId;
        // The presenter registers itself with the view during construction, so the view holds it
        // as soon as the constructor returns.
        view.setPresenter(this);
    }

    /**
     * Ignores any caller dates and always asks for the window from midnight seven days ago to
     * midnight today. Both bounds are DateUtils.formatDate plus " 00:00:00". No data is reported
     * with period code 1 and the window start.
     */
    private void loadMonthData() {
        Calendar calendar = Calendar.getInstance();
        String end = DateUtils.formatDate(calendar.getTimeInMillis()) + " 00:00:00";
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        final String startDate = DateUtils.formatDate(calendar.getTimeInMillis()) + " 00:00:00";
        FXEnvAirServiceApi.INSTANCE.getMonthData(deviceId, startDate, end, new BaseObserver(view, true) {
            @Override
            public void onNext(Object o) {
                MonthDataResponse.DataBean mData = (MonthDataResponse.DataBean) o;
                super.onNext(mData);
                // A null bean, a null list and an empty list all count as no data.
                if (mData != null
                        && mData.getHistoryData_month() != null
                        && mData.getHistoryData_month().size() > 0) {
                    view.showMonthData(mData);
                } else {
                    view.showNoData(startDate, 1);
                }
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable error) {
                view.showNoData(startDate, 1);
            }
        });
    }

    /**
     * Range request, reported with period code 2. If either bound is empty, both are replaced with
     * DateUtils' month start and month end for the current time.
     */
    private void loadRangeData(String start, String end) {
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            Calendar calendar = Calendar.getInstance();
            start = DateUtils.getMonthStart(calendar.getTimeInMillis());
            end = DateUtils.getMonthEnd(calendar.getTimeInMillis());
        }
        // Captured before the callback so showNoData reports the start actually requested,
        // including a defaulted one.
        final String startDate = start;
        long startTimeMillis = DateUtils.parseTime(start);
        long endTimeMillis = DateUtils.parseTime(end);
        long now = System.currentTimeMillis();
        // When now lies strictly inside the range, the request ends at now; otherwise the given
        // end is used. A range that holds the present is therefore only asked up to the present.
        String nowDate = end;
        if (startTimeMillis < now && now < endTimeMillis) {
            nowDate = DateUtils.formatDateTime(now);
        }
        // The request is sent with the possibly clamped end, but no-data reports still carry only
        // the start.
        FXEnvAirServiceApi.INSTANCE.getMonthData(deviceId, start, nowDate, new BaseObserver(view, true) {
            @Override
            public void onNext(Object o) {
                MonthDataResponse.DataBean mData = (MonthDataResponse.DataBean) o;
                super.onNext(mData);
                if (mData != null
                        && mData.getHistoryData_month() != null
                        && mData.getHistoryData_month().size() > 0) {
                    view.showMonthData(mData);
                } else {
                    view.showNoData(startDate, 2);
                }
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable error) {
                view.showNoData(startDate, 2);
            }
        });
    }


    /**
     * Day request, reported with period code 0. If either bound is empty, it asks from today
     * 00:00:00 to the start of the current hour.
     */
    private void loadHourlyData(String start, String end, final boolean refresh) {
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            long currentTime = System.currentTimeMillis();
            start = DateUtils.formatDate(currentTime) + " 00:00:00";
            // Floors epoch millis to a whole hour of 3,600,000 ms. Long division drops the
            // remainder, so a time 37 minutes past an hour becomes the start of that hour.
            long currentHour = (currentTime / (60 * 60 * 1000)) * (60 * 60 * 1000);
            end = DateUtils.formatTime(currentHour);
        }
        final String startDate = start;
        FXEnvAirServiceApi.INSTANCE.getDayData(deviceId, start, end, new BaseObserver(view, true) {
            @Override
            public void onNext(Object o) {
                DayDataResponse.DataBean dData = (DayDataResponse.DataBean) o;
                super.onNext(dData);
                if (dData != null
                        && dData.getHistoryData_day() != null
                        && dData.getHistoryData_day().size() > 0) {
                    view.showDayData(dData);
                } else {
                    view.showNoData(startDate, 0);
                }
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable error) {
                view.showNoData(startDate, 0);
            }
        });
    }

    /**
     * The year request sends only the device id; start is used only as the date passed to
     * showNoData with period code 3.
     */
    private void loadYearData(String start, String end) {
        FXEnvAirServiceApi.INSTANCE.getYearData(deviceId, new BaseObserver(view, true) {
            @Override
            public void onNext(Object o) {
                YearDataResponse.DataBean yData = (YearDataResponse.DataBean) o;
                super.onNext(yData);
                if (yData != null && yData.getHistoryData_year() != null && yData.getHistoryData_year().size() > 0) {
                    view.showYearData(yData);
                } else {
                    view.showNoData(start, 3);
                }
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable error) {
                view.showNoData(start, 3);
            }
        });
    }

    /**
     * Uses the same default window as loadHourlyData, but calls the day-hour endpoint, hands
     * results to showDayDataRefresh, and reports no data with period code 0.
     */
    private void loadDailyStats(String start, String end, final boolean refresh) {
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            long currentTime = System.currentTimeMillis();
            start = DateUtils.formatDate(currentTime) + " 00:00:00";
            long currentHour = (currentTime / (60 * 60 * 1000)) * (60 * 60 * 1000);
            end = DateUtils.formatTime(currentHour);
        }
        final String startDate = start;
        FXEnvAirServiceApi.INSTANCE.getDayHourData(deviceId, start, end, new BaseObserver(view, true) {
            @Override
            public void onNext(Object o) {
                DayDataResponse.DataBean dData = (DayDataResponse.DataBean) o;
                super.onNext(dData);
                if (dData != null
                        && dData.getHistoryData_day() != null
                        && dData.getHistoryData_day().size() > 0) {
                    view.showDayDataRefresh(dData);
                } else {
                    view.showNoData(startDate, 0);
                }
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable error) {
                view.showNoData(startDate, 0);
            }
        });
    }

    @Override
    public void loadData(int type, String start, String end, boolean refresh) {
        // Loading is shown before every request, whatever the type.
        view.showLoading();
        // Type 1 is the fixed seven-day window, 2 a range, 3 a year and 4 the daily stats. Type 0
        // and any unlisted value use the day request.
        switch (type) {
            case 1:
                loadMonthData();
                break;
            case 2:
                loadRangeData(start, end);
                break;
            case 3:
                loadYearData(start, end);
                break;
            case 4:
                loadDailyStats(start, end, refresh);
                break;
            case 0:
            default:
                loadHourlyData(start, end, refresh);
                break;
        }
    }

    /**
     * Splits the power off/on records and places each one on the curve,
     * interpolating between the two neighbouring samples when needed.
     */
    @Override
    public void fillInterpolatedData(DayDataResponse.DataBean data, List<HistoryPoint> offData, List<HistoryPoint> onData, int type) {
        // With no samples the method returns before touching offData or onData. Those lists belong
        // to the caller and are only appended to, never cleared.
        List<EnvCatDeviceHistoryValue> points = data.getHistoryData_day();
        List<String> offList = data.getPowerOff();
        List<String> onList = data.getPowerOn();
        if (points == null) {
            return;
        }
        // Each record keeps its raw timestamp string as the label and its kind in index: 0 for
        // power off, 1 for power on.
        List<HistoryPoint> records = new ArrayList<>();
        if (offList != null) {
            for (int i = 0; i < offList.size(); i++) {
                HistoryPoint tmp = new HistoryPoint();
                tmp.setIndex(0);
                tmp.setLabel(offList.get(i));
                records.add(tmp);
            }
        }
        if (onList != null) {
            for (int i = 0; i < onList.size(); i++) {
                HistoryPoint tmp = new HistoryPoint();
                tmp.setIndex(1);
                tmp.setLabel(onList.get(i));
                records.add(tmp);
            }
        }
        // HistoryRecordComparator sets the order in which the run check below sees neighbouring
        // records.
        Collections.sort(records, new HistoryRecordComparator());

        // drop consecutive records of the same kind
        for (int i = records.size() - 1; i > 0; i--) {
            // Walking backwards means remove(i) only shifts items already visited. Each run keeps
            // its first record, so off, off, on becomes off, on.
            HistoryPoint current = records.get(i);
            HistoryPoint prev = records.get(i - 1);
            if (current.getIndex()==prev.getIndex()) {
                records.remove(i);
            }
        }

        // Every surviving record goes to exactly one output list, since its index is only ever 0
        // or 1.
        for (int i = 0; i < records.size(); i++) {
            HistoryPoint point = records.get(i);
            if (point.getIndex() == 0) {
                offData.add(point);
            } else if (point.getIndex() == 1) {
                onData.add(point);
            }
        }

        // Nothing to place when both lists are empty, for example when the response carried no
        // power records.
        if (offData.size() == 0 && onData.size() == 0) {
            return;
        }
        // Type 0 places records on the pm25 curve and type 1 on the hcho curve. Any other type
        // leaves the split records without a position or a value.
        if (type == 0) {
            // Each pass checks one pair of neighbouring samples. With fewer than two samples the
            // loop never runs and no record is placed.
            for (int currentIndex = 0; currentIndex < points.size() - 1; currentIndex++) {
                int nextIndex = currentIndex + 1;
                EnvCatDeviceHistoryValue currentValue = points.get(currentIndex);
                EnvCatDeviceHistoryValue nextValue = points.get(nextIndex);
                long currentTime = DateUtils.parseTime(currentValue.getTime());
                long nextTime = DateUtils.parseTime(nextValue.getTime());
                // A record equal to a sample time takes that sample's index and reading. A record
                // between two samples is placed by linear interpolation. Every record is checked
                // against every pair, so a later matching pair overwrites an earlier result.
                for (HistoryPoint offPoint : offData) {
                    long offTime = DateUtils.parseTime(offPoint.getLabel());
                    if (offTime == currentTime) {
                        offPoint.setTime(currentIndex);
                        offPoint.setValue(currentValue.getPm25());
                    } else if (offTime == nextTime) {
                        offPoint.setTime(nextIndex);
                        offPoint.setValue(nextValue.getPm25());
                    } else if (DataAligner.isBetween(currentTime, nextTime, offTime)) {
                        // Fraction of the way from the current sample to the next. With samples at
                        // 10:00 and 10:10 and a record at 10:04, it is 0.4; with pm25 readings 20
                        // and 30, the record lands at x = currentIndex + 0.4 with value "24.0".
                        float derivative = 1.0f * (offTime - currentTime) / (nextTime - currentTime);
                        // pm25 must parse as an integer here; otherwise Integer.valueOf throws
                        // NumberFormatException.
                        int currentPm = Integer.valueOf(currentValue.getPm25());
                        int nextPm = Integer.valueOf(nextValue.getPm25());
                        offPoint.setTime(currentIndex + derivative);
                        offPoint.setValue(String.valueOf(currentPm + derivative * (nextPm - currentPm)));
                    }
                }
                // Places power-on records the same way as the power-off records above.
                for (HistoryPoint onPoint : onData) {
                    long onTime = DateUtils.parseTime(onPoint.getLabel());
                    if (onTime == currentTime) {
                        onPoint.setTime(currentIndex);
                        onPoint.setValue(currentValue.getPm25());
                    } else if (onTime == nextTime) {
                        onPoint.setTime(nextIndex);
                        onPoint.setValue(nextValue.getPm25());
                    } else if (DataAligner.isBetween(currentTime, nextTime, onTime)) {
                        float derivative = 1.0f * (onTime - currentTime) / (nextTime - currentTime);
                        int currentPm = Integer.valueOf(currentValue.getPm25());
                        int nextPm = Integer.valueOf(nextValue.getPm25());
                        onPoint.setTime(currentIndex + derivative);
                        onPoint.setValue(String.valueOf(currentPm + derivative * (nextPm - currentPm)));
                    }
                }
            }
        } else if (type == 1) {
            for (int currentIndex = 0; currentIndex < points.size() - 1; currentIndex++) {
                int nextIndex = currentIndex + 1;
                EnvCatDeviceHistoryValue currentValue = points.get(currentIndex);
                EnvCatDeviceHistoryValue nextValue = points.get(nextIndex);
                long currentTime = DateUtils.parseTime(currentValue.getTime());
                long nextTime = DateUtils.parseTime(nextValue.getTime());
                for (HistoryPoint offPoint : offData) {
                    long offTime = DateUtils.parseTime(offPoint.getLabel());
                    if (offTime == currentTime) {
                        offPoint.setTime(currentIndex);
                        offPoint.setValue(currentValue.getHcho());
                    } else if (offTime == nextTime) {
                        offPoint.setTime(nextIndex);
                        offPoint.setValue(nextValue.getHcho());
                    } else if (DataAligner.isBetween(currentTime, nextTime, offTime)) {
                        float derivative = 1.0f * (offTime - currentTime) / (nextTime - currentTime);
                        // hcho is parsed as a float, so decimal readings interpolate; 0.02 and
                        // 0.04 at fraction 0.5 give about 0.03.
                        float currentHcho = Float.valueOf(currentValue.getHcho());
                        float nextHcho = Float.valueOf(nextValue.getHcho());
                        offPoint.setTime(currentIndex + derivative);
                        offPoint.setValue(String.valueOf(currentHcho + derivative * (nextHcho - currentHcho)));
                    }
                }
                for (HistoryPoint onPoint : onData) {
                    long onTime = DateUtils.parseTime(onPoint.getLabel());
                    if (onTime == currentTime) {
                        onPoint.setTime(currentIndex);
                        onPoint.setValue(currentValue.getHcho());
                    } else if (onTime == nextTime) {
                        onPoint.setTime(nextIndex);
                        onPoint.setValue(nextValue.getHcho());
                    } else if (DataAligner.isBetween(currentTime, nextTime, onTime)) {
                        float derivative = 1.0f * (onTime - currentTime) / (nextTime - currentTime);
                        float currentHcho = Float.valueOf(currentValue.getHcho());
                        float nextHcho = Float.valueOf(nextValue.getHcho());
                        onPoint.setTime(currentIndex + derivative);
                        onPoint.setValue(String.valueOf(currentHcho + derivative * (nextHcho - currentHcho)));
                    }
                }
            }
        }
    }

    @Override
    public void loadDeviceInfo(String deviceId) {
        // The response reaches the view as a raw LinkedTreeMap with no checks on its contents.
        FXEnvAirServiceApi.INSTANCE.getDeviceInfo(deviceId,
                new BaseObserver(view, false) {
                    @Override
                    public void onNext(Object t) {
                        LinkedTreeMap deviceInfo = (LinkedTreeMap) t;
                        view.showDeviceInfo(deviceInfo);
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        // A failure only shows its message as a toast; the view is not told.
                        ToastUtils.show(HomeApplication.getInstance(), e.message);
                    }
                });
    }

    /**
     * Pads the series with zero samples so that the chart covers the whole period.
     */
    public void fillEmptySlots(List<EnvCatDeviceHistoryValue> historyValues, String start, int type) {
        // Only types 0, 2, 3 and 4 pad; any other type leaves the list as it is.
        String[] splits;
        // Padding appends after the existing samples and uses the list size as the next slot
        // number. It therefore assumes the samples already present fill the slots in order from
        // the start.
        if (type == 0) {
            // Day view: 24 * 6 + 1 = 145 ten-minute slots, from 00:00 up to midnight of the
            // following day.
            if (historyValues.size() >= 24 * 6 + 1) {
                return;
            }
            // splits[0] is the date part of start, so start must contain a space.
            splits = start.split(" ");
            int startIndex = historyValues.size();
            for (int i = startIndex; i < 24 * 6 + 1; i++) {
                EnvCatDeviceHistoryValue demo = new EnvCatDeviceHistoryValue();
                demo.setHcho("0");
                demo.setPm25("0");
                demo.setHumidity("0");
                demo.setTemperature("0");
                // Slot i maps to hour (i / 6) % 24 and minute (i % 6) * 10. For example, i = 75
                // gives 12:30:00 and i = 144 wraps to 00:00:00.
                demo.setTime(splits[0] + " " + String.format("%02d", (i / 6) % 24) + ":" + String.format("%02d", (i % 6) * 10) + ":00");
                historyValues.add(demo);
            }
            // the last slot at midnight belongs to the next day
            EnvCatDeviceHistoryValue endTime = historyValues.get(historyValues.size() - 1);
            String time = endTime.getTime();
            // A full list has already returned, so the last entry here is always a padded slot.
            // Its midnight is moved forward one day by adding 86,400,000 ms.
            if (endTime.getTime().endsWith("00:00")) {
                long l = DateUtils.parseTime(time);
                time = DateUtils.formatDateTime(l + 60 * 60 * 1000 * 24l);
                endTime.setTime(time);
            }
        } else if (type == 2) {
            // Range view: returns once 30 samples exist; otherwise it appends days up to day 31,
            // numbering slot j as day j + 1. Ten existing samples therefore get days 11 to 31
            // appended.
            if (historyValues.size() >= 30) {
                return;
            }
            splits = start.split("-");

            int i = 31;
            int startIndex = historyValues.size();
            for (int j = startIndex; j < i; j++) {
                EnvCatDeviceHistoryValue demo = new EnvCatDeviceHistoryValue();
                demo.setHcho("0");
                demo.setPm25("0");
                demo.setHumidity("0");
                demo.setTemperature("0");
                demo.setTime(splits[0] + "-" + splits[1] + "-" + String.format("%02d", j + 1) + " 00:00:00");
                historyValues.add(demo);
            }

            if ("02".equals(splits[1])) {
                EnvCatDeviceHistoryValue endTime = historyValues.get(historyValues.size() - 1);
                String time = "";
                endTime.setTime(time);
            }
        } else if (type == 3) {
            // Year view: builds all twelve month slots, then drops each existing sample into the
            // slot of its month.
            if (historyValues.size() >= 12) {
                return;
            }
            splits = start.split("-");

            List<EnvCatDeviceHistoryValue> monthValues = new ArrayList<>();
            // Inserting at the front while counting down from 12 leaves the list ordered from
            // month 01 to month 12.
            for (int i = 0; i < 12; i++) {
                EnvCatDeviceHistoryValue demo = new EnvCatDeviceHistoryValue();
                demo.setHcho("0");
                demo.setPm25("0");
                demo.setHumidity("0");
                demo.setTemperature("0");
                demo.setTime(splits[0] + "-" + String.format("%02d", 12 - i) + "-01 00:00:00");
                monthValues.add(0, demo);
            }
            for (int i = 0; i < historyValues.size(); i++) {
                EnvCatDeviceHistoryValue tmp = historyValues.get(i);
                // The month is the second '-' field of the sample time, so month 05 fills index 4.
                // A later sample for the same month replaces an earlier one, and a month outside 1
                // to 12 makes set throw.
                int index = Integer.valueOf(tmp.getTime().split("-")[1]);
                monthValues.set(index - 1, tmp);
            }
            // The caller's list is refilled in place, so anyone holding it sees the twelve slots.
            historyValues.clear();
            historyValues.addAll(monthValues);
        } else if (type == 4) {
            // Daily-stats view: 25 hourly slots with hour i % 24, so slot 24 is 00:00:00 on the
            // start date.
            if (historyValues.size() >= 24 + 1) {
                return;
            }
            splits = start.split(" ");
            int startIndex = historyValues.size();
            for (int i = startIndex; i < 24 + 1; i++) {
                EnvCatDeviceHistoryValue demo = new EnvCatDeviceHistoryValue();
                demo.setHcho("0");
                demo.setPm25("0");
                demo.setHumidity("0");
                demo.setTemperature("0");
                demo.setTime(splits[0] + " " + String.format("%02d", (i) % 24) + ":00:00");
                historyValues.add(demo);
            }
        }
    }

    @Override
    public boolean isAllZero(List<EnvCatDeviceHistoryValue> historyValues) {
        for (EnvCatDeviceHistoryValue history :
                historyValues) {
            if (Float.valueOf(history.getHcho()) != 0
                    || Float.valueOf(history.getPm25()) != 0
                    || Float.valueOf(history.getTemperature()) != 0
                    || Float.valueOf(history.getHumidity()) != 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ChartData[] buildChartData(List<EnvCatDeviceHistoryValue> historyValues, List<HistoryPoint> off, List<HistoryPoint> on) {
        // Series slots: 0 pm25, 1 hcho, 2 temperature, 3 humidity, 4 time labels.
        List[] data = new List[5];
        for (int i = 0; i < 5; i++) {
            data[i] = new ArrayList<String>();
        }
        // A null or empty sample list gives null rather than an array.
        if (historyValues == null) {
            return null;
        }
        if (historyValues.size() == 0) {
            return null;
        }
        for (EnvCatDeviceHistoryValue dataInDay :
                historyValues) {
            // Null readings are skipped, so a series can be shorter than the time list.
            if (dataInDay.getHcho() != null) {
                data[1].add(dataInDay.getHcho());
            }
            if (dataInDay.getPm25() != null) {
                data[0].add(dataInDay.getPm25());
            }
            if (dataInDay.getTemperature() != null) {
                data[2].add(dataInDay.getTemperature());
            }
            if (dataInDay.getHumidity() != null) {
                data[3].add(dataInDay.getHumidity());
            }
            if (dataInDay.getTime() != null) {
                data[4].add(dataInDay.getTime());
            }
        }
        // A slot whose series stayed empty is left null in the returned array of four.
        ChartData[] chartDatas = new ChartData[4];
        for (int i = 0; i < 4; i++) {
            if (data[i].size() > 0) {
                chartDatas[i] = ChartData.create(i, data[i], data[4], off, on);
            }
        }
        return chartDatas;
    }

    @Override
    public ChartData[] buildChartDataByType(List<EnvCatDeviceHistoryValue> historyValues, List<HistoryPoint> off,
                                            List<HistoryPoint> on, int type) {
        List[] data = new List[5];
        for (int i = 0; i < 5; i++) {
            data[i] = new ArrayList<String>();
        }
        if (historyValues == null) {
            return null;
        }
        if (historyValues.size() == 0) {
            return null;
        }
        // samples per x-axis label
        int per = 3;
        // Type 0 samples are ten minutes apart, so 18 of them make three hours per label. Types 1,
        // 2 and 4 use 3 samples per label, and type 3 uses 1.
        if (type == 0) {
            per = 6 * 3;
        } else if (type == 4) {
            per = 3;
        } else if (type == 1) {
            per = 3;
        } else if (type == 2) {
            per = 3;
        } else if (type == 3) {
            per = 1;
        }
        // Pads the caller's list in place, taking the first sample's time as the period start;
        // type 1 is not padded.
        fillEmptySlots(historyValues, historyValues.get(0).getTime(), type);

        List<String> isValidList = new ArrayList<>();
        List<Float> xList = new ArrayList<>();
        List<String> time = new ArrayList<>();
        for (int i = 0; i < historyValues.size(); i++) {
            EnvCatDeviceHistoryValue dataInDay = historyValues.get(i);
            // x is counted in label steps: with per 18, sample 36 gets x 2.0 and sample 9 gets x
            // 0.5.
            dataInDay.setX(i * 1.0F / per);
        }
        // One time label every per samples. The 145 day slots with per 18 give labels at 0, 18,
        // ..., 144, nine in all.
        for (int i = 0; i < historyValues.size(); i += per) {
            EnvCatDeviceHistoryValue dataInDay = historyValues.get(i);
            if (dataInDay.getTime() != null) {
                data[4].add(dataInDay.getTime());
            }
        }
        for (int i = 0; i < historyValues.size(); i++) {
            EnvCatDeviceHistoryValue dataInDay = historyValues.get(i);
            xList.add(dataInDay.getX());
            time.add(dataInDay.getTime());
            // Empty samples add "0" to all four series and "0" to isValidList. Every series thus
            // keeps one entry per sample, and each sample carries a validity flag.
            if (dataInDay.isEmpty()) {
                data[1].add("0");
                data[0].add("0");
                data[2].add("0");
                data[3].add("0");
                isValidList.add("0");
            } else {
                isValidList.add("1");
                if (dataInDay.getHcho() != null) {
                    data[1].add(dataInDay.getHcho());
                }
                if (dataInDay.getPm25() != null) {
                    data[0].add(dataInDay.getPm25());
                }
                if (dataInDay.getTemperature() != null) {
                    data[2].add(dataInDay.getTemperature());
                }
                if (dataInDay.getHumidity() != null) {
                    data[3].add(dataInDay.getHumidity());
                }
            }
        }
        ChartData[] chartDatas = new ChartData[4];
        for (int i = 0; i < 4; i++) {
            if (data[i].size() > 0) {
                // Each series goes with the label list, the per-sample time list, the x positions
                // and the validity flags, all in sample order.
                chartDatas[i] = ChartData.create(i, data[i], data[4], time, off, on, isValidList, xList);
            }
        }
        return chartDatas;
    }

    @Override
    public ChartData[] buildAllChartData(List<EnvCatDeviceHistoryValue> historyValues, List<HistoryPoint> off, List<HistoryPoint> on
            , List<HistoryPoint> off2, List<HistoryPoint> on2) {
        List[] data = new List[5];
        for (int i = 0; i < 5; i++) {
            data[i] = new ArrayList<String>();
        }
        // A null list yields an array of four nulls rather than null.
        if (historyValues != null) {
            for (EnvCatDeviceHistoryValue dataInDay :
                    historyValues) {
                if (dataInDay.getHcho() != null) {
                    data[1].add(dataInDay.getHcho());
                }
                if (dataInDay.getPm25() != null) {
                    data[0].add(dataInDay.getPm25());
                }
                if (dataInDay.getTemperature() != null) {
                    data[2].add(dataInDay.getTemperature());
                }
                if (dataInDay.getHumidity() != null) {
                    data[3].add(dataInDay.getHumidity());
                }
                if (dataInDay.getTime() != null) {
                    data[4].add(dataInDay.getTime());
                }
            }
        }
        ChartData[] chartDatas = new ChartData[4];
        // pm25 uses the first off/on pair, while hcho, temperature and humidity all use off2 and
        // on2.
        if (data[0].size() > 0) {
            chartDatas[0] = ChartData.create(0, data[0],
                    data[4], off, on);
        }
        if (data[1].size() > 0) {
            chartDatas[1] = ChartData.create(1, data[1],
                    data[4], off2, on2);
        }
        if (data[2].size() > 0) {
            chartDatas[2] = ChartData.create(2,
                    data[2],
                    data[4],
                    off2,
                    on2);
        }
        if (data[3].size() > 0) {
            chartDatas[3] = ChartData.create(3,
                    data[3],
                    data[4],
                    off2,
                    on2);
        }

        return chartDatas;
    }
}
