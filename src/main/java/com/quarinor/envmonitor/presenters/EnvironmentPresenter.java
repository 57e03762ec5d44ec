/*
 * Loads the bound monitors for the home page, reorders them by the MAC order saved in AppPrefs,
 * and stores them in the DeviceCache before telling the DeviceListView. sortDevices saves a new
 * order and reapplies it to the cached list, so both paths go through applyOrder and produce the
 * same order. The remaining methods are stateless helpers that turn forecast days, hourly data, an
 * AQI value and pollutant readings into lists, labels, advice strings and indicator drawables.
 * This presenter never shows a loading state.
 */
package com.quarinor.envmonitor.presenters;

import android.text.TextUtils;

import com.quarinor.aircleaner.common.http.api.FXEnvAirServiceApi;
import com.quarinor.aircleaner.common.http.client.BaseObserver;
import com.quarinor.aircleaner.common.http.client.ExceptionHandle;
import com.quarinor.aircleaner.models.equipment.beans.EnvCatDevice;
import com.quarinor.aircleaner.models.equipment.response.EnvDeviceListResponse;
import com.quarinor.aircleaner.models.weather.beans.Hourly;
import com.quarinor.envmonitor.HomeApplication;
import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.cache.DeviceCache;
import com.quarinor.envmonitor.presenters.views.DeviceListView;
import com.quarinor.envmonitor.util.AppPrefs;
import com.quarinor.envmonitor.weather.beans.Daily;
import com.quarinor.envmonitor.weather.beans.WeatherRootBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The home page's monitors (loaded into the DeviceCache, shown in the order the user dragged them
 * to) and the helpers that turn a city's weather into what the page shows.
 */
public class EnvironmentPresenter {

    /** The user's device order: MAC addresses joined by commas. */
    private static final String KEY_DEVICE_ORDER = "device_order";

    private final DeviceListView view;

    public EnvironmentPresenter(DeviceListView view) {
        this.view = view;
    }

    /** Loads the bound monitors. Code 30: signed in elsewhere; code 113: no device bound. */
    public void refreshDevices() {
        FXEnvAirServiceApi.INSTANCE.getBindDevs(new BaseObserver() {
            @Override
            public void onNext(Object o) {
                List<EnvCatDevice> devices = ((EnvDeviceListResponse) o).getCatDevs();
                // A null list is neither ordered nor cached but is still passed to the view, so
                // getDevicesSuccess can receive null.
                if (devices != null) {
                    devices = applyOrder(devices);
                    DeviceCache.getInstance().setDevices(devices);
                }
                view.getDevicesSuccess(devices);
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                // The account case returns early, so the cache keeps its old list and
                // getDevicesFail is not called.
                if (e.code == 30) {
                    view.onAccountInvalid();
                    return;
                }
                if (e.code == 113) {
                    // Only code 113 empties the cache; every other failure except 30 also ends in
                    // getDevicesFail.
                    DeviceCache.getInstance().setDevices(new ArrayList<EnvCatDevice>());
                }
                view.getDevicesFail();
            }
        });
    }

    /** Keeps the order the user dragged the devices to ("mac1,mac2,..."). */
    public void sortDevices(String macs) {
        // The order must be saved first, because applyOrder reads it back from AppPrefs instead of
        // taking it as an argument.
        AppPrefs.getInstance().putString(KEY_DEVICE_ORDER, macs);
        List<EnvCatDevice> cached = DeviceCache.getInstance().getDevices();
        if (cached != null) {
            DeviceCache.getInstance().setDevices(applyOrder(cached));
        }
        // Success is reported even when nothing was cached; this method never calls
        // updateDeviceOrderFail.
        view.updateDeviceOrderSuccess();
    }

    /** Devices named in the saved order come first, in that order; the others follow as given. */
    private List<EnvCatDevice> applyOrder(List<EnvCatDevice> devices) {
        String order = AppPrefs.getInstance().getString(KEY_DEVICE_ORDER, null);
        // With no saved order, the input list itself is returned rather than a copy.
        if (TextUtils.isEmpty(order)) {
            return devices;
        }
        // Entries are not trimmed, so a space around a MAC stops it from matching, and split drops
        // trailing empty entries.
        List<String> macs = Arrays.asList(order.split(","));
        List<EnvCatDevice> sorted = new ArrayList<>();
        // Example: saved order "B,A" and devices A, B, C give B, A here and B, A, C after the
        // second loop. A MAC repeated in the order adds its device twice, and two devices sharing
        // a MAC are both added at that place.
        for (String mac : macs) {
            for (EnvCatDevice device : devices) {
                if (mac.equals(device.getMac())) {
                    sorted.add(device);
                }
            }
        }
        for (EnvCatDevice device : devices) {
            if (!macs.contains(device.getMac())) {
                sorted.add(device);
            }
        }
        return sorted;
    }

    /** The weekday of a forecast day, e.g. 周一. */
    public String getDayLabel(Date date) {
        String[] weekdays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives the array
        // index; a Monday is 2, which becomes index 1.
        return weekdays[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Appends each day's high and low (0 when unreadable) and its day and night icon codes;
     * trendTemps gets all highs followed by all lows, the span the trend chart is scaled to.
     */
    public void parseDailyTrend(List<Daily> dailies, List<Integer> highTemps, List<Integer> lowTemps,
                                List<Integer> trendTemps, List<String> dayIconCodes, List<String> nightIconCodes) {
        // The output lists are appended to, not cleared. Example: highs 30 and 28 with lows 20 and
        // 18 give trendTemps 30, 28, 20, 18.
        List<Integer> highs = new ArrayList<>();
        List<Integer> lows = new ArrayList<>();
        for (Daily daily : dailies) {
            highs.add(parseInt(daily.getHigh()));
            lows.add(parseInt(daily.getLow()));
            dayIconCodes.add(daily.getCode_day());
            nightIconCodes.add(daily.getCode_night());
        }
        highTemps.addAll(highs);
        lowTemps.addAll(lows);
        trendTemps.addAll(highs);
        trendTemps.addAll(lows);
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well as for text such as "25.5",
     * so both become 0.
     */
    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Refills list with the next (at most) 24 hours: hour "HH时", icon code and temperature. */
    public void parseHourlyWeather(List<HashMap<String, Object>> list, WeatherRootBean data) {
        // The list is cleared first, so it ends up empty when there are no hourly entries. Both
        // data and its getData() must be non-null.
        list.clear();
        List<Hourly> hourlies = data.getData().getHourly();
        if (hourlies == null) {
            return;
        }
        // Hours are formatted in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("HH时");
        for (int i = 0; i < hourlies.size() && i < 24; i++) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("key_hour", format.format(hourlies.get(i).getTime()));
            item.put("key_img", hourlies.get(i).getCode());
            item.put("key_temp", hourlies.get(i).getTemperature());
            list.add(item);
        }
    }

    /** The advice for an AQI value, by the six AQI bands. */
    public String getAqiTip(int aqi) {
        int tip;
        // Upper bounds are inclusive: 50 gives air_tip1, 51 gives air_tip2 and 120 gives air_tip3.
        // A negative value fails every test and gets air_tip6, the same as any value above 300.
        if (aqi >= 0 && aqi <= 50) {
            tip = R.string.air_tip1;
        } else if (aqi > 50 && aqi <= 100) {
            tip = R.string.air_tip2;
        } else if (aqi > 100 && aqi <= 150) {
            tip = R.string.air_tip3;
        } else if (aqi > 150 && aqi <= 200) {
            tip = R.string.air_tip4;
        } else if (aqi > 200 && aqi <= 300) {
            tip = R.string.air_tip5;
        } else {
            tip = R.string.air_tip6;
        }
        return HomeApplication.getInstance().getString(tip);
    }

    /**
     * Green, yellow or red dot for a pollutant reading; each band includes its lower bound. Unknown
     * pollutants and negative values are green.
     */
    public int getIndicatorBackground(String pollutant, float value) {
        float yellowFrom;
        float redFrom;
        // Keys are matched exactly and are case-sensitive, so "PM25" falls to the green default.
        switch (pollutant) {
            case "co":
                yellowFrom = 6;
                redFrom = 11;
                break;
            case "pm25":
                yellowFrom = 35;
                redFrom = 150;
                break;
            case "o3":
                yellowFrom = 161;
                redFrom = 201;
                break;
            case "so2":
                yellowFrom = 151;
                redFrom = 501;
                break;
            case "no2":
                yellowFrom = 101;
                redFrom = 201;
                break;
            default:
                return R.drawable.shape_indicator_green;
        }
        // Example for pm25: 34.9 is green, 35 and 149.9 are yellow, and 150 is red.
        if (value >= redFrom) {
            return R.drawable.shape_indicator_red;
        } else if (value >= yellowFrom) {
            return R.drawable.shape_indicator_yellow;
        }
        return R.drawable.shape_indicator_green;
    }
}
