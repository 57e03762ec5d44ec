// Stand-in for the vendor's history statistics service (aircleaner.vendor.example countData_*,
// getDeviceInfo), which can't be had (see LocalServer). It keeps each device's readings, outdoor
// (weather) readings and power off/on times, and answers the day, day-hour, month and year
// statistics by averaging them per ten minutes, hour, day or month: one entry per slot of the
// range, all zeros (the app's empty slot) where a slot has no readings.
package localserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * History paths. Answers are BaseResponse envelopes whose data is
 * {firstReportTime, data:[{hcho,humidity,pm25,temperature,time}], powerOff:[time], powerOn:[time],
 * weather:[like data]}; times are "yyyy-MM-dd HH:mm:ss"; PM2.5, temperature and humidity are whole
 * numbers, HCHO has two decimals. A range (startTime..endTime) includes both ends; the year
 * statistics take every year the device holds. "113" when the device is not the user's.
 */
public final class HistoryPaths {
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** One reading: time and the four values. */
    private static final class Reading {
        final long time;
        final double pm25;
        final double hcho;
        final double temperature;
        final double humidity;

        Reading(long time, double pm25, double hcho, double temperature, double humidity) {
            this.time = time;
            this.pm25 = pm25;
            this.hcho = hcho;
            this.temperature = temperature;
            this.humidity = humidity;
        }
    }

    private static final Map<String, List<Reading>> READINGS = new HashMap<>();
    private static final Map<String, List<Reading>> WEATHER = new HashMap<>();
    private static final Map<String, List<Long>> POWER_OFF = new HashMap<>();
    private static final Map<String, List<Long>> POWER_ON = new HashMap<>();
    private static final Map<String, Map<String, Object>> DEVICE_INFO = new HashMap<>();

    private HistoryPaths() {
    }

    static void register() {
        READINGS.clear();
        WEATHER.clear();
        POWER_OFF.clear();
        POWER_ON.clear();
        DEVICE_INFO.clear();
        LocalServer.route("/aircleaner/countData_day", r -> range(r, 10 * 60 * 1000L));
        LocalServer.route("/aircleaner/countData_day_hour", r -> range(r, 60 * 60 * 1000L));
        LocalServer.route("/aircleaner/countData_month", r -> range(r, 0));
        LocalServer.route("/aircleaner/countData_year", HistoryPaths::year);
        LocalServer.route("/aircleaner/getDeviceInfo", HistoryPaths::deviceInfo);
    }

    // ---- Java API (tests) ----

    /** Adds an indoor reading of the device at time ("yyyy-MM-dd HH:mm:ss"). */
    public static void addReading(String mac, String time, double pm25, double hcho, double temperature,
                                  double humidity) {
        synchronized (LocalServer.LOCK) {
            add(READINGS, mac, new Reading(parse(time), pm25, hcho, temperature, humidity));
        }
    }

    /** Adds an outdoor (weather) reading at the device's place at time. */
    public static void addWeather(String mac, String time, double pm25, double hcho, double temperature,
                                  double humidity) {
        synchronized (LocalServer.LOCK) {
            add(WEATHER, mac, new Reading(parse(time), pm25, hcho, temperature, humidity));
        }
    }

    /** Records that the cleaner was switched off (on = false) or on at time. */
    public static void addPower(String mac, String time, boolean on) {
        synchronized (LocalServer.LOCK) {
            Map<String, List<Long>> map = on ? POWER_ON : POWER_OFF;
            map.computeIfAbsent(DevicePaths.bare(mac), k -> new ArrayList<>()).add(parse(time));
        }
    }

    /** The cleaner's purifying totals answered by getDeviceInfo (purified air as a JSON number). */
    public static void setDeviceInfo(String mac, String purifyTime, double purifyAir, String sevenDaysReduce) {
        synchronized (LocalServer.LOCK) {
            DEVICE_INFO.put(DevicePaths.bare(mac),
                Json.obj("purifyTime", purifyTime, "purifyAir", purifyAir, "sevenDaysReduce", sevenDaysReduce));
        }
    }

    // ---- paths ----

    /** Readings from startTime to endTime averaged per step ms; step 0 means per calendar day. */
    private static LocalServer.Reply range(LocalServer.Request r, long step) {
        Map<String, Object> failure = check(r);
        if (failure != null) {
            return LocalServer.Reply.json(failure);
        }
        long start;
        long end;
        try {
            start = format().parse(r.param("startTime")).getTime();
            end = format().parse(r.param("endTime")).getTime();
        } catch (ParseException e) {
            return LocalServer.Reply.json(Json.error("2", "bad time range"));
        }
        String mac = DevicePaths.bare(r.param("deviceID"));
        String pattern = step == 0 ? "yyyy-MM-dd" : null;
        return LocalServer.Reply.json(Json.ok(answer(mac, start, end, step, pattern)));
    }

    /** The readings of every year the device holds (else of this year) averaged per month. */
    private static LocalServer.Reply year(LocalServer.Request r) {
        Map<String, Object> failure = check(r);
        if (failure != null) {
            return LocalServer.Reply.json(failure);
        }
        String mac = DevicePaths.bare(r.param("deviceID"));
        List<Reading> held = new ArrayList<>(READINGS.getOrDefault(mac, new ArrayList<>()));
        held.addAll(WEATHER.getOrDefault(mac, new ArrayList<>()));
        long first = held.isEmpty() ? System.currentTimeMillis() : Long.MAX_VALUE;
        long last = held.isEmpty() ? first : Long.MIN_VALUE;
        for (Reading reading : held) {
            first = Math.min(first, reading.time);
            last = Math.max(last, reading.time);
        }
        SimpleDateFormat year = new SimpleDateFormat("yyyy", Locale.US);
        long start = parse(year.format(new Date(first)) + "-01-01 00:00:00");
        long end = parse((Integer.parseInt(year.format(new Date(last))) + 1) + "-01-01 00:00:00") - 1;
        return LocalServer.Reply.json(Json.ok(answer(mac, start, end, 0, "yyyy-MM")));
    }

    private static LocalServer.Reply deviceInfo(LocalServer.Request r) {
        Map<String, Object> failure = check(r);
        if (failure != null) {
            return LocalServer.Reply.json(failure);
        }
        Map<String, Object> info = DEVICE_INFO.get(DevicePaths.bare(r.param("deviceID")));
        return LocalServer.Reply.json(Json.ok(info == null
            ? Json.obj("purifyTime", "0", "purifyAir", 0.0, "sevenDaysReduce", "0") : info));
    }

    // ---- helpers (caller holds LOCK) ----

    /** The answer for a bad token or a device that isn't the user's, or null. */
    private static Map<String, Object> check(LocalServer.Request r) {
        String phone = AccountPaths.userOf(r.authorization);
        if (phone == null) {
            return AccountPaths.tokenFailure(r.authorization);
        }
        return DevicePaths.deviceOf(phone, r.param("deviceID")) == null ? Json.error("113", "no device bound") : null;
    }

    private static Map<String, Object> answer(String mac, long start, long end, long step, String pattern) {
        List<Reading> own = READINGS.getOrDefault(mac, new ArrayList<>());
        String first = null;
        for (Reading reading : own) {
            if (first == null || reading.time < parse(first)) {
                first = format().format(new Date(reading.time));
            }
        }
        return Json.obj("firstReportTime", first,
            "data", average(own, start, end, step, pattern),
            "powerOff", times(POWER_OFF.get(mac), start, end),
            "powerOn", times(POWER_ON.get(mac), start, end),
            "weather", average(WEATHER.getOrDefault(mac, new ArrayList<>()), start, end, step, pattern));
    }

    /**
     * Averages the readings in [start, end] per bucket, oldest first: a bucket is step ms from the
     * start, or (step 0) the calendar period the pattern names, stamped with its first moment.
     * With any reading in the range, every bucket from the start's to the end's is answered.
     */
    private static List<Object> average(List<Reading> readings, long start, long end, long step, String pattern) {
        TreeMap<Long, List<Reading>> buckets = new TreeMap<>();
        for (Reading reading : readings) {
            if (reading.time >= start && reading.time <= end) {
                buckets.computeIfAbsent(bucket(reading.time, start, step, pattern), k -> new ArrayList<>()).add(reading);
            }
        }
        for (long key = bucket(start, start, step, pattern); !buckets.isEmpty() && key <= end; ) {
            buckets.putIfAbsent(key, new ArrayList<>());
            Calendar next = Calendar.getInstance();
            next.setTimeInMillis(key);
            next.add(step > 0 ? Calendar.MILLISECOND : pattern.length() > 7 ? Calendar.DATE : Calendar.MONTH,
                step > 0 ? (int) step : 1);
            key = next.getTimeInMillis();
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Long, List<Reading>> bucket : buckets.entrySet()) {
            double pm25 = 0;
            double hcho = 0;
            double temperature = 0;
            double humidity = 0;
            for (Reading reading : bucket.getValue()) {
                pm25 += reading.pm25;
                hcho += reading.hcho;
                temperature += reading.temperature;
                humidity += reading.humidity;
            }
            int n = Math.max(1, bucket.getValue().size());
            list.add(Json.obj("time", format().format(new Date(bucket.getKey())),
                "pm25", String.valueOf(Math.round(pm25 / n)),
                "hcho", String.format(Locale.US, "%.2f", hcho / n),
                "temperature", String.valueOf(Math.round(temperature / n)),
                "humidity", String.valueOf(Math.round(humidity / n))));
        }
        return list;
    }

    /** The first moment of the bucket that holds time. */
    private static long bucket(long time, long start, long step, String pattern) {
        if (step > 0) {
            return start + (time - start) / step * step;
        }
        SimpleDateFormat period = new SimpleDateFormat(pattern, Locale.US);
        try {
            return period.parse(period.format(new Date(time))).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> times(List<Long> times, long start, long end) {
        List<String> list = new ArrayList<>();
        if (times != null) {
            for (long time : times) {
                if (time >= start && time <= end) {
                    list.add(format().format(new Date(time)));
                }
            }
        }
        return list;
    }

    private static void add(Map<String, List<Reading>> map, String mac, Reading reading) {
        map.computeIfAbsent(DevicePaths.bare(mac), k -> new ArrayList<>()).add(reading);
    }

    private static SimpleDateFormat format() {
        return new SimpleDateFormat(FORMAT, Locale.US);
    }

    private static long parse(String time) {
        try {
            return format().parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("not " + FORMAT + ": " + time, e);
        }
    }
}
