/*
 * Tests the weather push reminder screen that the home menu opens, against the local server's
 * account, weather and push-setting data. Each test goes through openFromMenu: it clears three
 * singletons, seeds the server, opens home, clicks the menu item and builds the reminder screen
 * from the intent home started. One test starts with no stored setting and saves home's city. The
 * other loads a stored setting, changes the time and the city, and saves through the confirm
 * dialog that back shows when there are unsaved changes. Server replies arrive asynchronously, so
 * each check first runs the main looper until a condition holds.
 */
package com.quarinor.envmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinor.MainLooper;
import com.quarinor.account.AccountConfig;
import com.quarinor.account.config.AccountPreferences;
import com.quarinor.account.manager.TokenManager;
import com.quarinor.aircleaner.HomeActivity;
import com.quarinor.aircleaner.models.city.activity.ChooseCityActivity;
import com.quarinor.aircleaner.models.city.location.CityStore;
import com.quarinor.envmonitor.activities.WeatherAlertActivity;
import com.quarinor.envmonitor.views.WeatherBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import localserver.AccountPaths;
import localserver.LocalServer;
import localserver.WeatherPaths;
import localserver.WeatherPushPaths;

/** The weather push reminder the home menu opens: loaded from and saved to the server's weatherPushSetting. */
@RunWith(RobolectricTestRunner.class)
public class WeatherAlertTest {
    /**
     * Phone of the signed-in account; it also keys the push setting that
     * WeatherPushPaths.pushSetting reads back.
     */
    private static final String PHONE = "13800000021";

    private static void idleUntil(BooleanSupplier condition) {
        MainLooper.idleUntil(condition, Duration.ZERO);
    }

    /**
     * Reads the right-hand text of a WeatherBar row, where the screen shows that row's value, such
     * as the city or "07:05".
     */
    private static String text(WeatherAlertActivity alert, int barId) {
        return ((WeatherBar) alert.findViewById(barId)).getRightTextView();
    }

    /**
     * Kept in a field so the second test can take home through pause, stop and destroy at its end.
     */
    private ActivityController<HomeActivity> homeController;

    /** Signs in with home's current city 上海 (and a stored reminder, or none), opens the menu's weather warning. */
    private ActivityController<WeatherAlertActivity> openFromMenu(boolean stored) throws Exception {
        LocalServer.start();
        // Sets the static "instance" of each singleton to null by reflection, so getInstance
        // builds fresh ones from the context set below instead of reusing an earlier test's state.
        for (Class<?> type : new Class<?>[] {TokenManager.class, AccountPreferences.class, CityStore.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        // Grants location and storage up front, so home's permission checks pass without a system
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The account singletons read their preferences through this context, the same call
        // HomeApplication makes at process start.
        AccountConfig.setContext(app);
        AccountPaths.addAccount(PHONE, "pw", "tester");
        String[] tokens = AccountPaths.signIn(PHONE);
        // Stores the two tokens signIn returns, so home and the reminder screen make their
        // requests as this account.
        TokenManager.getInstance().saveTokens(tokens[0], tokens[1], "0", "0");
        AccountPreferences.getInstance().setUsername(PHONE);
        // With no stored setting, the reminder screen starts at this city, which the first test
        // checks.
        CityStore.getInstance().setCurrentCity("上海");
        WeatherPaths.putCityWeather("上海", "1", "晴", 21, 25, 15, 40);
        if (stored) {
            // Time "7-5" is shown as "07:05": on the server hour and minute are joined by a dash,
            // on screen they are padded and joined by a colon.
            WeatherPushPaths.setPushSetting(PHONE, "1", "上海", "7-5");
        }
        homeController = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup();
        HomeActivity home = homeController.get();
        home.findViewById(com.quarinor.aircleaner.R.id.menu_weather_warn).performClick();
        // The reminder screen is built from the intent home actually started, so any extras home
        // puts on it reach the screen.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(WeatherAlertActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(WeatherAlertActivity.class, started).setup();
    }

    @Test
    public void withNoSettingTheReminderStartsAtHomesCityAndSavesIt() throws Exception {
        // With no stored setting the city row fills with home's city 上海; one click on the switch
        // and then a save leave the server holding city 上海 and push "1".
        WeatherAlertActivity alert = openFromMenu(false).get();
        idleUntil(() -> "上海".equals(text(alert, R.id.bar_city)));
        ((WeatherBar) alert.findViewById(R.id.bar_switch)).getSwitchView().performClick();
        alert.findViewById(R.id.saveBtn).performClick();
        idleUntil(() -> WeatherPushPaths.pushSetting(PHONE) != null);
        assertEquals("上海", WeatherPushPaths.pushSetting(PHONE).city);
        assertEquals("1", WeatherPushPaths.pushSetting(PHONE).push);
    }

    @Test
    public void menuOpensTheReminderWhichLoadsSavesAndAsksBeforeLeaving() throws Exception {
        ActivityController<WeatherAlertActivity> alertController = openFromMenu(true);
        WeatherAlertActivity alert = alertController.get();

        // the stored reminder shows
        idleUntil(() -> "上海".equals(text(alert, R.id.bar_city)));
        // Stored "7-5" shows as "07:05", and stored push "1" turns the switch on.
        assertEquals("07:05", text(alert, R.id.bar_time));
        assertTrue(((WeatherBar) alert.findViewById(R.id.bar_switch)).getSwitchView().isOn());

        // a new time from the picker
        alert.findViewById(R.id.bar_time).performClick();
        com.quarinor.aircleaner.models.equipment.view.TimePickerView picker = alert.findViewById(R.id.time_pick);
        // The picker takes hour and minute as strings; after its sure button the row reads
        // "21:15".
        picker.setPushHour("21");
        picker.setPushMinute("15");
        picker.findViewById(R.id.sure).performClick();
        assertEquals("21:15", text(alert, R.id.bar_time));

        // a new city from the city picker (the bound clicks take one per frame)
        shadowOf(Looper.getMainLooper()).idle();
        alert.findViewById(R.id.bar_city).performClick();
        Intent chooser = shadowOf(alert).getNextStartedActivity();
        assertEquals(ChooseCityActivity.class.getName(), chooser.getComponent().getClassName());
        // The chooser is opened in weather mode, marked by the isWeather extra.
        assertTrue(chooser.getBooleanExtra("isWeather", false));
        ActivityController<ChooseCityActivity> citiesController =
                Robolectric.buildActivity(ChooseCityActivity.class, chooser).setup();
        ChooseCityActivity cities = citiesController.get();
        ListView list = cities.findViewById(R.id.list_view);
        // Waits for the full city list, more than 100 rows, so the search runs over data that has
        // loaded.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 100);
        ((EditText) cities.findViewById(R.id.sh)).setText("beijing");
        ListView results = cities.findViewById(R.id.search_result);
        // Scans the search results for the row named 北京; the loop stops at the first match, and
        // row stays -1 if none matches.
        int row = -1;
        for (int i = 0; i < results.getCount() && row < 0; i++) {
            TextView name = results.getAdapter().getView(i, null, results).findViewById(R.id.name);
            row = "北京".contentEquals(name.getText()) ? i : -1;
        }
        results.performItemClick(null, row, row);
        // No result is passed back to the reminder screen, yet its city row already reads 北京: the
        // choice reaches it without receiveResult.
        assertTrue(cities.isFinishing());
        assertEquals("北京", text(alert, R.id.bar_city));

        // back with unsaved changes asks; confirming saves
        alert.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(alert.isFinishing());
        dialog.findViewById(R.id.bt_sure).performClick();
        // Confirming saves the changes; the wait ends once the server holds 北京, and the time is
        // stored as "21-15".
        idleUntil(() -> WeatherPushPaths.pushSetting(PHONE).city.equals("北京"));
        assertEquals("21-15", WeatherPushPaths.pushSetting(PHONE).time);
        assertEquals("1", WeatherPushPaths.pushSetting(PHONE).push);

        // saved: back leaves without asking
        alert.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With everything saved, back finishes the screen without asking.
        assertTrue(alert.isFinishing());
        // the screens end as the app ends them: the reminder's city subscription goes with it
        citiesController.pause().stop().destroy();
        alertController.pause().stop().destroy();
        // Home is destroyed too, closing out the controller that openFromMenu kept.
        homeController.pause().stop().destroy();
    }
}
