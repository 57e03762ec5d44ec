/*
 * Tests the air cleaner and air cat history activities against readings seeded in the local
 * server. Setup starts the server, clears the token and preference singletons, rebuilds the
 * Retrofit service held by FXEnvAirServiceApi and signs in PHONE. Each test seeds readings,
 * weather or power events through HistoryPaths and opens a screen with the extras the device card
 * passes. It then waits until a chart holds the expected points and compares data set values (0
 * indoor, 1 outdoor), axis labels, empty-state visibility and text views.
 */
package com.quarinor.aircleaner.models.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.quarinor.MainLooper;
import com.quarinor.account.AccountConfig;
import com.quarinor.account.config.AccountPreferences;
import com.quarinor.account.manager.TokenManager;
import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.common.http.RetrofitHttp;
import com.quarinor.aircleaner.common.http.api.FXEnvAirServiceApi;
import com.quarinor.aircleaner.common.http.api.FxAirService;
import com.quarinor.aircleaner.models.history.activity.HistoryAirCleanerActivity;
import com.quarinor.aircleaner.models.history.activity.HistoryAircatActivity;
import com.quarinor.aircleaner.models.history.view.AirChart;
import com.quarinor.aircleaner.models.home.beans.CatDevice;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import localserver.AccountPaths;
import localserver.DevicePaths;
import localserver.HistoryPaths;
import localserver.LocalServer;

/** The history screens the device card opens, against the local server's readings. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private static final String PHONE = "13700000007";
    /**
     * Formats the timestamps handed to HistoryPaths; Locale.US keeps the digits ASCII whatever the
     * default locale.
     */
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    @Before
    public void signIn() throws Exception {
        LocalServer.start();
        for (Class<?> type : new Class<?>[] {TokenManager.class, AccountPreferences.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            // Clears the static instances, so tokens from an earlier test are not reused.
            field.set(null, null);
        }
        AccountConfig.setContext(RuntimeEnvironment.getApplication());
        // a new process: the API singleton is built for the server address of its first use
        Field service = FXEnvAirServiceApi.class.getDeclaredField("fxAirServiceIf");
        service.setAccessible(true);
        service.set(FXEnvAirServiceApi.INSTANCE,
                RetrofitHttp.INSTANCE.getRetrofit("https://aircleaner.vendor.example/").create(FxAirService.class));
        AccountPaths.addAccount(PHONE, "pw", "tester");
        String[] tokens = AccountPaths.signIn(PHONE);
        // The signed-in tokens are saved, so the history requests are made as PHONE.
        TokenManager.getInstance().saveTokens(tokens[0], tokens[1], "2592000", "7200");
    }


    private static String at(Calendar calendar) {
        return TIME.format(calendar.getTime());
    }

    private static Calendar midnight() {
        // Today at 00:00:00.000 in the default time zone; every seeded day and month is built from
        // it.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    /** Indoor readings every ten minutes from today's midnight to the start of this hour; their PM2.5. */
    private static List<Float> readToday(String mac) {
        Calendar time = midnight();
        // Floors the current time to the hour: at 14:37 this gives 14:00.
        long hour = System.currentTimeMillis() / 3600000 * 3600000;
        List<Float> pm25 = new ArrayList<>();
        // The loop includes the slot at the floored hour. At 14:37 it seeds 00:00 through 14:00,
        // 85 readings (14 × 6 + 1).
        for (int i = 0; time.getTimeInMillis() <= hour; i++, time.add(Calendar.MINUTE, 10)) {
            // Reading i has PM2.5 20 + i, so the day chart's indoor values rise by one per slot.
            // Its other values cycle, giving 15 and 30 for temperature and humidity at i = 0.
            // Weather PM2.5 is always 90.
            HistoryPaths.addReading(mac, at(time), 20 + i, 0.01 * (i % 50), 15 + i % 10, 30 + i % 40);
            HistoryPaths.addWeather(mac, at(time), 90, 0, 5, 70);
            pm25.add(20f + i);
        }
        return pm25;
    }

    private static <A extends Activity> A open(Class<A> screen, String mac) {
        // the extras EquipmentPageView passes: the device id and the card's air cat
        CatDevice cat = new CatDevice();
        // The card's PM2.5 of "12" is what content_pm25 shows in the cleaner test.
        cat.setDeviceId(mac);
        cat.setPm25("12");
        cat.setHcho("0.03");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("macId", mac).putExtra("catDevice", cat);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The y values of the chart's data set (0 indoor, 1 outdoor). */
    private static List<Float> ys(Activity activity, int chartId, int set) {
        LineChart line = line(activity, chartId);
        List<Float> ys = new ArrayList<>();
        // Gives an empty list when the chart has no data yet or fewer data sets than asked for, so
        // waits can poll before the data arrives.
        if (line.getData() != null && line.getData().getDataSetCount() > set) {
            ILineDataSet data = line.getData().getDataSetByIndex(set);
            for (int i = 0; i < data.getEntryCount(); i++) {
                ys.add(data.getEntryForIndex(i).getY());
            }
        }
        return ys;
    }

    private static LineChart line(Activity activity, int chartId) {
        // Each chart id names a container view; its line_chart child is the real LineChart.
        return (LineChart) activity.findViewById(chartId).findViewById(R.id.line_chart);
    }

    private static String label(Activity activity, int chartId, float x) {
        // The x-axis formatter turns a point's x value into the label drawn under it; the axis
        // argument is passed as null.
        return line(activity, chartId).getXAxis().getValueFormatter().getFormattedValue(x, null);
    }

    private static boolean empty(Activity activity, int chartId) {
        // The container's empty_text is visible when the period had no readings.
        return activity.findViewById(chartId).findViewById(R.id.empty_text).getVisibility() == View.VISIBLE;
    }

    @Test
    public void cleanerDayMonthAndYearChartsShowTheServersReadings() {
        DevicePaths.addDevice(PHONE, "CLEANER1", "Cleaner", DevicePaths.CLEANER);
        List<Float> today = readToday("CLEANER1");
        // the last seven days at noon, then one reading late on the 28th of each month of this year
        List<Float> week = new ArrayList<>();
        Set<Integer> weekMonths = new HashSet<>();
        Calendar time = midnight();
        time.add(Calendar.DAY_OF_MONTH, -7);
        // Days −7 to −1 at noon, with PM2.5 100 to 106.
        time.set(Calendar.HOUR_OF_DAY, 12);
        for (int i = 0; i < 7; i++, time.add(Calendar.DAY_OF_MONTH, 1)) {
            HistoryPaths.addReading("CLEANER1", at(time), 100 + i, 0.1, 20, 50);
            HistoryPaths.addWeather("CLEANER1", at(time), 150, 0, 5, 70);
            week.add(100f + i);
            // Months that the week's readings fall in are collected, so their yearly values, mixed
            // with week readings, are left out of the check.
            weekMonths.add(time.get(Calendar.MONTH));
        }
        // Today's month is excluded too, since today's readings also land in it.
        weekMonths.add(midnight().get(Calendar.MONTH));
        List<Float> months = new ArrayList<>();
        for (int m = 0; m < 12; m++) {
            // Each month of this year gets a reading on the 28th at 23:55, future months included,
            // with PM2.5 300 + m.
            Calendar late = midnight();
            late.set(Calendar.MONTH, m);
            late.set(Calendar.DAY_OF_MONTH, 28);
            late.set(Calendar.HOUR_OF_DAY, 23);
            late.set(Calendar.MINUTE, 55);
            HistoryPaths.addReading("CLEANER1", at(late), 300 + m, 0.2, 20, 50);
            HistoryPaths.addWeather("CLEANER1", at(late), 400, 0, 5, 70);
            // months keeps only the values of months whose readings are just this one, so the year
            // chart must show exactly 300 + m there.
            if (!weekMonths.contains(m)) {
                months.add(300f + m);
            }
        }
        // The device info fields feed the text views checked below; 1250.8 is shown as "1250".
        HistoryPaths.setDeviceInfo("CLEANER1", "36.5", 1250.8, "42%");

        Activity activity = open(HistoryAirCleanerActivity.class, "CLEANER1");
        // The day chart has one point per seeded reading today, and the seven-day chart has eight
        // points.
        idleUntil(() -> ys(activity, R.id.day_pm25, 0).size() == today.size()
                && ys(activity, R.id.day_pm25_7day, 0).size() == 8);
        assertEquals(today, ys(activity, R.id.day_pm25, 0));
        // The first outdoor point is the seeded weather PM2.5 of 90.
        assertEquals(Float.valueOf(90), ys(activity, R.id.day_pm25, 1).get(0));
        assertFalse(empty(activity, R.id.day_pm25));
        // the seven days before today and today's first reading, each day's mean
        week.add(20f);
        assertEquals(week, ys(activity, R.id.day_pm25_7day, 0));
        // Device info arrives separately from the chart data, so it gets its own wait.
        idleUntil(() -> "1250".equals(text(activity, R.id.protected_air)));
        assertEquals("36.5", text(activity, R.id.protected_time));
        assertEquals("42%", text(activity, R.id.content_pm25_7day));
        assertEquals("12", text(activity, R.id.content_pm25));

        ((ViewPager) activity.findViewById(R.id.history_view_pager)).setCurrentItem(2);
        AirChart year = (AirChart) activity.findViewById(R.id.day_pm25_year);
        // the year page asks for year, month and hours at once and opens on the year (and on last
        // year too, in the first week of January, when the week began there)
        idleUntil(() -> year.typeMax == 2 && ys(activity, R.id.day_pm25_year, 0).size() >= 12);
        // containsAll, not equals, because months shared with the week have other values.
        assertTrue(ys(activity, R.id.day_pm25_year, 0).containsAll(months));
        // The month weather's PM2.5 of 400 appears on the outdoor line.
        assertTrue(ys(activity, R.id.day_pm25_year, 1).contains(400f));
    }

    @Test
    public void aircatChartsShowTheServersReadings() {
        DevicePaths.addDevice(PHONE, "CAT1", "Cat", DevicePaths.CAT);
        List<Float> today = readToday("CAT1");
        Activity activity = open(HistoryAircatActivity.class, "CAT1");
        // a day is 145 ten-minute slots; the ones without a reading stay at zero
        idleUntil(() -> ys(activity, R.id.aircat_pm25, 0).size() == 145
                && ys(activity, R.id.aircat_temper, 0).size() == 145);
        List<Float> pm25 = ys(activity, R.id.aircat_pm25, 0);
        // Slots start at midnight, so the first today.size() points are the seeded readings in
        // order.
        assertEquals(today, pm25.subList(0, today.size()));
        assertEquals(Float.valueOf(90), ys(activity, R.id.aircat_pm25, 1).get(0));
        // Reading 0 has temperature 15 + 0 and humidity 30 + 0.
        assertEquals(Float.valueOf(15), ys(activity, R.id.aircat_temper, 0).get(0));
        assertEquals(Float.valueOf(30), ys(activity, R.id.aircat_humidity, 0).get(0));
        // The day tab is selected when the screen opens.
        assertTrue(activity.findViewById(R.id.history_day).isSelected());
    }

    @Test
    public void periodWithoutReadingsShowsTheEmptyState() {
        DevicePaths.addDevice(PHONE, "CLEANER2", "Cleaner", DevicePaths.CLEANER);
        DevicePaths.addDevice(PHONE, "CAT2", "Cat", DevicePaths.CAT);
        Activity cleaner = open(HistoryAirCleanerActivity.class, "CLEANER2");
        // No readings were seeded for these devices, so both the PM2.5 and HCHO charts must show
        // the empty text.
        idleUntil(() -> empty(cleaner, R.id.day_pm25) && empty(cleaner, R.id.day_hcho));
        // seven zero points ten minutes apart
        assertEquals(Collections.nCopies(7, 0f), ys(cleaner, R.id.day_pm25, 0));
        Activity cat = open(HistoryAircatActivity.class, "CAT2");
        idleUntil(() -> empty(cat, R.id.aircat_pm25) && empty(cat, R.id.aircat_hcho));
        // The empty cat chart still holds its zero-filled slots.
        assertFalse(ys(cat, R.id.aircat_pm25, 0).isEmpty());
    }

    @Test
    public void cleanerOutdoorLineKeepsTheWeathersTimesAcrossPowerEvents() {
        DevicePaths.addDevice(PHONE, "CLEANER4", "Cleaner", DevicePaths.CLEANER);
        Calendar time = midnight();
        // The first 11 characters, the date and the following space, prefix the power event times
        // below.
        String day = at(time).substring(0, 11);
        for (int i = 0; time.getTimeInMillis() <= System.currentTimeMillis() / 3600000 * 3600000;
             i++, time.add(Calendar.MINUTE, 10)) {
            HistoryPaths.addReading("CLEANER4", at(time), 20, 0.05, 20, 50);
            // Weather i has PM2.5 100 + i, so an outdoor point is in its own slot exactly when y −
            // x = 100.
            HistoryPaths.addWeather("CLEANER4", at(time), 100 + i, 0, 5, 70);
        }
        // Power goes off at 00:05 and back on at 00:25, between readings, and must not shift which
        // slot each weather value lands in.
        HistoryPaths.addPower("CLEANER4", day + "00:05:00", false);
        HistoryPaths.addPower("CLEANER4", day + "00:25:00", true);
        Activity activity = open(HistoryAirCleanerActivity.class, "CLEANER4");
        idleUntil(() -> !ys(activity, R.id.day_pm25, 1).isEmpty());
        // weather i belongs to reading i, at x = i
        ILineDataSet outdoor = line(activity, R.id.day_pm25).getData().getDataSetByIndex(1);
        for (int i = 0; i < outdoor.getEntryCount(); i++) {
            assertEquals(100 + outdoor.getEntryForIndex(i).getX(), outdoor.getEntryForIndex(i).getY(), 0f);
        }
    }

    @Test
    public void aircatLabelsStandUnderTheirPointsAndTheYearGetsItsOutdoorLine() {
        DevicePaths.addDevice(PHONE, "CAT3", "Cat", DevicePaths.CAT);
        Calendar time = midnight();
        HistoryPaths.addReading("CAT3", at(time), 40, 0.02, 21, 45);
        // weather late today: in this year's answer, not in today's, which ends at this hour
        time.add(Calendar.MINUTE, 23 * 60 + 59);
        HistoryPaths.addWeather("CAT3", at(time), 80, 0, 5, 70);
        Activity activity = open(HistoryAircatActivity.class, "CAT3");
        idleUntil(() -> ys(activity, R.id.aircat_pm25, 0).size() == 145);
        // a label every three hours
        assertEquals("03:00", label(activity, R.id.aircat_pm25, 1));
        assertEquals("12:00", label(activity, R.id.aircat_pm25, 4));
        // from a day without weather to a year with it
        activity.findViewById(R.id.history_year).performClick();
        idleUntil(() -> ys(activity, R.id.aircat_pm25, 1).size() == 12);
        // The year's x values 0 to 11 are labelled with the month numbers 1 to 12.
        assertEquals("1", label(activity, R.id.aircat_pm25, 0));
        assertEquals("12", label(activity, R.id.aircat_pm25, 11));
    }

    @Test
    public void yearArrowOfAnAircatWithOnlyWeatherShowsLastYearEmpty() {
        DevicePaths.addDevice(PHONE, "CAT4", "Cat", DevicePaths.CAT);
        // Only weather is seeded for this device, with no readings.
        HistoryPaths.addWeather("CAT4", at(midnight()), 80, 0, 5, 70);
        Activity activity = open(HistoryAircatActivity.class, "CAT4");
        activity.findViewById(R.id.history_year).performClick();
        int year = midnight().get(Calendar.YEAR);
        for (int chart : new int[] {R.id.aircat_pm25, R.id.aircat_temper}) {
            View view = activity.findViewById(chart);
            idleUntil(() -> String.valueOf(year).equals(text(view, R.id.aircat_chart_time)));
            // Each chart has its own arrow and time text; the arrow steps that chart back one
            // year.
            view.findViewById(R.id.aircat_left_arrow).performClick();
            idleUntil(() -> String.valueOf(year - 1).equals(text(view, R.id.aircat_chart_time)));
            assertTrue(empty(activity, chart));
        }
    }

    @Test
    public void shareHandsTheChartsToTheShareSdk() {
        DevicePaths.addDevice(PHONE, "CLEANER3", "Cleaner", DevicePaths.CLEANER);
        readToday("CLEANER3");
        Activity activity = open(HistoryAirCleanerActivity.class, "CLEANER3");
        idleUntil(() -> !ys(activity, R.id.day_pm25, 0).isEmpty());
        // The share list may already hold entries, so the new share is expected at index before.
        int before = UMShareAPI.get(activity).getShares().size();
        View bar = activity.findViewById(R.id.history_title_bar);
        ArrayList<View> share = new ArrayList<>();
        // The share action is found by its text in the title bar.
        bar.findViewsWithText(share, activity.getString(R.string.share_to), View.FIND_VIEWS_WITH_TEXT);
        share.get(0).performClick();
        List<ShareAction> shares = UMShareAPI.get(activity).getShares();
        assertEquals(before + 1, shares.size());
        Bitmap picture = shares.get(before).getImage().getBitmap();
        View window = activity.getWindow().getDecorView();
        // The shared picture is as large as the window's decor view, so it captures the whole
        // screen, charts included.
        assertEquals(window.getWidth(), picture.getWidth());
        assertEquals(window.getHeight(), picture.getHeight());
        // The success toast is shown right after the share is handed over.
        assertEquals(activity.getString(R.string.share_successed), ShadowToast.getTextOfLatestToast());
    }

    private static String text(Activity activity, int id) {
        // Looks ids up from the decor view, so any view in the window can be read.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void idleUntil(BooleanSupplier condition) {
        MainLooper.idleUntil(condition, Duration.ZERO);
    }
}
