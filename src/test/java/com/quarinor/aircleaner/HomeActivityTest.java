/*
 * Opens the home screen with a session already stored and checks it against the local server.
 * Setup clears the token, preference and city singletons and resets the weather model's state. It
 * seeds an account with tokens, a located city, two user cities with weather and grants the
 * permissions the screen asks for. The tests then drive weather pages, polled device cards and the
 * rename dialog of a just-added device, and walk the side menu, logout included. They read pages
 * out of the pager adapters and wait on the main looper, since weather, device state and push
 * uploads all arrive asynchronously.
 */
package com.quarinor.aircleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackActivity;
import com.quarinor.MainLooper;
import com.quarinor.account.AccountConfig;
import com.quarinor.account.activities.PasswordResetActivity;
import com.quarinor.account.config.AccountPreferences;
import com.quarinor.account.manager.TokenManager;
import com.quarinor.aircleaner.common.views.ToggleButton;
import com.quarinor.aircleaner.models.about.AboutUsActivity;
import com.quarinor.aircleaner.models.city.adapter.CityRecyclePagerAdapter;
import com.quarinor.aircleaner.models.city.beans.CitysWeatherModel;
import com.quarinor.aircleaner.models.city.location.CityStore;
import com.quarinor.aircleaner.models.equipment.activity.DeviceAddActivity;
import com.quarinor.aircleaner.models.equipment.activity.DeviceManageActivity;
import com.quarinor.aircleaner.models.equipment.activity.UnlineHelpActivity;
import com.quarinor.aircleaner.models.equipment.adapter.EquipmentPagerAdapter;
import com.quarinor.aircleaner.models.equipment.view.EquipmentPageView;
import com.quarinor.aircleaner.models.helpcenter.HelpCenterActivity;
import com.quarinor.aircleaner.models.market.MarketActivity;
import com.quarinor.aircleaner.models.message.activity.ArticleMessageActivity;
import com.quarinor.aircleaner.models.weather.widget.CityPageView;
import com.quarinor.aircleaner.state.AirDataHolder;
import com.quarinor.library.widget.dragview.DragLayout;
import com.quarinor.update.activity.UpdateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import localserver.AccountPaths;
import localserver.DevicePaths;
import localserver.LocalServer;
import localserver.MessagePaths;
import localserver.WeatherPaths;

/** The home screen as login opens it: weather pages, device cards, the added-device rename and the menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * The server keys the account by this phone and the device by this MAC.
     */
    private static final String PHONE = "13800000009";
    private static final String MAC = "C8934600AA01";

    /**
     * Set by start; each test builds its own home screen.
     */
    private HomeActivity home;

    /**
     * Resets shared state and signs in without the login screen by saving server-issued tokens
     * directly.
     */
    @Before
    public void signIn() throws Exception {
        LocalServer.start();
        // Clears the static instance field of each listed singleton, as in a new process.
        for (Class<?> type : new Class<?>[] {TokenManager.class, AccountPreferences.class, CityStore.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // The weather model and air data holder are not rebuilt here, so their lists and indexes
        // are reset by hand; -1 is the selected index while nothing is chosen.
        CitysWeatherModel.getInstance().clear();
        CitysWeatherModel.getInstance().setLastAction(0);
        AirDataHolder.getInstance().setSelectedIndex(-1);
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the screen runs with location and storage already allowed rather
        // than stopping to request them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AccountConfig.setContext(app);
        AccountPaths.addAccount(PHONE, "pw", "tester");
        // The server issues a token pair for the phone; both go to TokenManager, so the first
        // request already carries a valid session.
        String[] tokens = AccountPaths.signIn(PHONE);
        TokenManager.getInstance().saveTokens(tokens[0], tokens[1], "0", "0");
        // The username is the phone, which the menu header shows.
        AccountPreferences.getInstance().setUsername(PHONE);
        // the located city (kept from an earlier fix) and the user's own cities
        CityStore.getInstance().setCurrentCity("上海");
        // The located city is page 0, so with two user cities the pager holds 3 pages; the fourth
        // argument is what the page shows as its temperature, e.g. 21 as "21°".
        WeatherPaths.putCityWeather("上海", "1", "晴", 21, 25, 15, 40);
        WeatherPaths.putCityWeather("北京", "4", "多云", 12, 16, 5, 80);
        WeatherPaths.putCityWeather("广州", "10", "雨", 27, 30, 24, 30);
        // Set after the weather, so the user's city list names cities the server already has
        // weather for.
        WeatherPaths.setUserCitys(PHONE, Arrays.asList("北京", "广州"));
    }

    /**
     * A null bundle starts home as a plain launch; extras reproduce what the device-add flow
     * passes.
     */
    private void start(Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /** Runs the main looper (2 s device polls included) until the condition holds. */
    private static void idleUntil(BooleanSupplier condition) {
        MainLooper.idleUntil(condition, Duration.ofMillis(50));
    }

    /**
     * The adapter may not have built a page yet, in which case the returned view is null.
     */
    private CityPageView weatherPage(int position) {
        ViewPager pager = home.findViewById(R.id.view_pager_weather);
        return ((CityRecyclePagerAdapter) pager.getAdapter()).getPageView(position);
    }

    /**
     * Null for an unbuilt page, so idleUntil conditions just stay false until it exists.
     */
    private static String temperature(CityPageView page) {
        return page == null ? null : ((TextView) page.findViewById(R.id.tv_temprature)).getText().toString();
    }

    /**
     * Each page shows its own city's weather, the title follows the current page, and a refresh
     * fetches anew.
     */
    @Test
    public void weatherPagesShowTheUsersCitiesAndPullToRefreshReloads() {
        start(null);
        ViewPager pager = home.findViewById(R.id.view_pager_weather);
        // Waits for both the page count and page 0's data, as the user cities arrive after the
        // located city.
        idleUntil(() -> pager.getAdapter().getCount() == 3 && "21°".equals(temperature(weatherPage(0))));
        TextView city = home.findViewById(R.id.tv_city);
        assertEquals("上海", city.getText().toString());

        // Without animation the page switches at once, so the title changes without extra frames.
        pager.setCurrentItem(1, false);
        idleUntil(() -> "12°".equals(temperature(weatherPage(1))));
        assertEquals("北京", city.getText().toString());
        pager.setCurrentItem(2, false);
        idleUntil(() -> "27°".equals(temperature(weatherPage(2))));
        assertEquals("广州", city.getText().toString());

        // the server's weather changes; a pull on the page asks for it again
        WeatherPaths.putCityWeather("广州", "10", "雨", 31, 33, 26, 30);
        // Calls the refresh handler directly instead of simulating a pull gesture.
        weatherPage(2).onRefresh();
        // Also waits for the refresh indicator to stop, so the reload is fully done.
        idleUntil(() -> "31°".equals(temperature(weatherPage(2))) && !weatherPage(2).isRefreshing());
    }

    /** The system brings the signed-in user back on home in a new process: no launcher ran first. */
    @Test
    public void homeOpensInANewProcessWithoutTheLauncher() throws Exception {
        // The stored session stays in preferences; only the in-memory singletons are dropped.
        for (Class<?> type : new Class<?>[] {TokenManager.class, AccountPreferences.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // With AccountConfig's context nulled, only HomeApplication.onCreate can set it again
        // before home opens.
        Field context = AccountConfig.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, null);
        // Reruns the application start that a restored process runs, which sets the account
        // context.
        RuntimeEnvironment.getApplication().onCreate();
        start(null);
        ViewPager pager = home.findViewById(R.id.view_pager_weather);
        idleUntil(() -> pager.getAdapter().getCount() == 3 && "21°".equals(temperature(weatherPage(0))));
        // The username must be read back from preferences through the restored context.
        assertEquals(PHONE, ((TextView) home.findViewById(R.id.text_username)).getText().toString());
    }

    @Test
    public void weatherTrendDrawsADayWhoseIconCodeHasNoPicture() {
        // code 100 has no a_100 picture among the trend view's day and night icons
        WeatherPaths.putCityWeather("上海", "100", "晴", 21, 25, 15, 40);
        start(null);
        idleUntil(() -> "21°".equals(temperature(weatherPage(0))));
        // The test passes if drawing onto a full-size bitmap throws nothing; there is no
        // assertion.
        View trend = weatherPage(0).findViewById(R.id.trendView);
        trend.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
    }

    /**
     * Null while the device pager has no adapter or no pages; otherwise the card on the current
     * page.
     */
    private EquipmentPageView card() {
        ViewPager pager = home.findViewById(R.id.view_pager_device);
        EquipmentPagerAdapter adapter = (EquipmentPagerAdapter) pager.getAdapter();
        return adapter == null || adapter.getCount() == 0 ? null : adapter.getPageView(pager.getCurrentItem());
    }

    /**
     * -1 marks "no card yet", so conditions waiting for 0, 1 or 2 keep waiting.
     */
    private int status(int toggleId) {
        EquipmentPageView card = card();
        return card == null ? -1 : ((ToggleButton) card.findViewById(toggleId)).getmToggleStatus();
    }

    /**
     * The click handler sits on the toggle's inner layout, so that is what is clicked.
     */
    private void tap(int toggleId) {
        card().findViewById(toggleId).findViewById(R.id.lay_togglebutton).performClick();
    }

    /**
     * Cards follow server state by polling, and each control writes to the server.
     */
    @Test
    public void deviceCardsShowPolledStateAndControlsReachTheServer() {
        DevicePaths.addDevice(PHONE, MAC, "客厅净化器", DevicePaths.CLEANER);
        start(null);
        // The switch reads 1 once the first poll has filled the card.
        idleUntil(() -> status(R.id.toggle_switcher) == 1);
        assertEquals("客厅净化器", ((TextView) home.findViewById(R.id.text_device_name)).getText().toString());
        // The air cat area is shown for this cleaner card.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_layout_air_cat).getVisibility());

        // state changed elsewhere shows on the next poll
        DevicePaths.deviceState(MAC).childLock = "1";
        // Changed only on the server, so it shows up only after a poll.
        idleUntil(() -> status(R.id.toggle_childlock) == 1);
        tap(R.id.toggle_childlock);
        // Waits for both the server write and the toggle leaving 1.
        idleUntil(() -> "0".equals(DevicePaths.deviceState(MAC).childLock) && status(R.id.toggle_childlock) != 1);

        tap(R.id.toggle_sleep);
        // Sleep sets the server's mode to "4" and turns its toggle on.
        idleUntil(() -> "4".equals(DevicePaths.deviceState(MAC).mode) && status(R.id.toggle_sleep) == 1);

        // fan: the dialog's seek bar at 100 % is speed 85, which puts the cleaner in manual mode
        tap(R.id.toggle_wind);
        SeekBar seekBar = ShadowDialog.getLatestDialog().findViewById(R.id.seekbar_wind);
        seekBar.setProgress(100);
        // setProgress does not fire onStopTrackingTouch, which is where the speed is sent, so the
        // test calls it by hand.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idleUntil(() -> "85".equals(DevicePaths.deviceState(MAC).speed));
        ShadowDialog.getLatestDialog().findViewById(R.id.img_close).performClick();
        // After manual speed the wind toggle reads 1 and sleep reads 2.
        idleUntil(() -> status(R.id.toggle_wind) == 1 && status(R.id.toggle_sleep) == 2);
        // it opens again at the device's polled speed: 63 is 60 %
        DevicePaths.deviceState(MAC).speed = "63";
        // Changed together with the speed, so once the child lock shows 1 a poll carrying speed 63
        // has arrived.
        DevicePaths.deviceState(MAC).childLock = "1";
        idleUntil(() -> status(R.id.toggle_childlock) == 1);
        tap(R.id.toggle_wind);
        // The dialog opens at the polled speed's percentage.
        assertEquals(60, ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekbar_wind)).getProgress());
        ShadowDialog.getLatestDialog().findViewById(R.id.img_close).performClick();

        tap(R.id.toggle_switcher);
        // Switching off sets mode "0" on the server.
        idleUntil(() -> "0".equals(DevicePaths.deviceState(MAC).mode) && status(R.id.toggle_switcher) != 1);
    }

    /**
     * The server names the device one way while the extras carry "A1", so the rename dialog's
     * default comes from the extras.
     */
    private Bundle addedDevice() {
        DevicePaths.addDevice(PHONE, MAC, "新净化器", DevicePaths.CLEANER);
        Bundle extras = new Bundle();
        extras.putString("mac", MAC);
        extras.putString("name", "A1");
        extras.putInt("type", DevicePaths.CLEANER);
        return extras;
    }

    @Test
    public void justAddedDeviceIsRenamedThroughItsDialog() {
        start(addedDevice());
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.et_content);
        // The default name is the app title string followed by the extras' name.
        assertEquals(home.getString(R.string.app_name_aiecleaner_in_title) + "A1", name.getText().toString());
        name.setText("卧室净化器");
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
        // Waits for the server's stored name and the success toast together.
        idleUntil(() -> "卧室净化器".equals(DevicePaths.deviceState(MAC).name)
                && home.getString(R.string.equipment_rename_success).equals(ShadowToast.getTextOfLatestToast()));
        // then it offers an air cat as the data source
        idleUntil(() -> home.getString(R.string.device_add_aircat_none_1).equals(((TextView)
                ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString()));
        // The card picks up the new name from the server.
        idleUntil(() -> "卧室净化器".equals(((TextView) home.findViewById(R.id.text_device_name)).getText().toString()));
    }

    @Test
    public void emptyRenameIsRefused() {
        start(addedDevice());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText("");
        // An empty name must be refused with a toast and never sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
        idleUntil(() -> home.getString(R.string.equipment_rename_fail_tip1).equals(ShadowToast.getTextOfLatestToast()));
        // The server keeps its original name.
        assertEquals("新净化器", DevicePaths.deviceState(MAC).name);
    }

    /**
     * Each menu item starts its screen with the right extras; back closes the menu, and logout
     * switches pushes off and ends home.
     */
    @Test
    public void menuOpensAndEachItemStartsItsScreen() {
        start(null);
        DragLayout menu = home.findViewById(R.id.id_menu);
        home.findViewById(R.id.img_personal).performClick();
        // the slide advances once per frame, when the window draws (computeScroll)
        idleUntil(() -> {
            menu.computeScroll();
            return menu.isOpen();
        });

        // Pairs of view id and the activity its click must start; two entries open the same add
        // screen.
        Object[][] items = {
                {R.id.menu_message, ArticleMessageActivity.class},
                {R.id.menu_device_manage, DeviceManageActivity.class},
                {R.id.menu_add_device, DeviceAddActivity.class},
                {R.id.iv_add, DeviceAddActivity.class},
                {R.id.menu_shop, MarketActivity.class},
                {R.id.menu_help_center, HelpCenterActivity.class},
                {R.id.menu_unline_help, UnlineHelpActivity.class},
                {R.id.menu_check_update, UpdateActivity.class},
                {R.id.menu_reset_password, PasswordResetActivity.class},
                {R.id.menu_about_us, AboutUsActivity.class},
        };
        for (Object[] item : items) {
            home.findViewById((Integer) item[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent from its own click.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertNotNull("nothing started for " + item[1], started);
            assertEquals(((Class<?>) item[1]).getName(), started.getComponent().getClassName());
            if (item[1] == DeviceManageActivity.class) {
                assertEquals("show_device", started.getStringExtra("action"));
            } else if (item[1] == MarketActivity.class) {
                assertNotNull(started.getStringExtra("url"));
            } else if (item[1] == UpdateActivity.class) {
                // The update screen is given version code 14 and the current access token.
                assertEquals(14, started.getIntExtra("APP_VERSION_CODE", 0));
                assertEquals(TokenManager.getInstance().getAccessToken(), started.getStringExtra("TOKEN"));
            }
        }
        home.findViewById(R.id.tv_phone).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(home).getNextStartedActivity().getAction());
        // Feedback starts its screen through the application, so its intent is read from the
        // application's queue.
        home.findViewById(R.id.menu_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());

        // With the menu open, back closes the menu rather than the activity.
        home.onBackPressed();
        idleUntil(() -> {
            menu.computeScroll();
            return !menu.isOpen();
        });
        assertTrue(!home.isFinishing());

        // log out: pushes off for this install (they were switched on at start), every screen closes
        home.findViewById(R.id.tv_logout).performClick();
        // HomeApplication.uploadAppPushInfo sends "1" when home starts and "0" on logout, so the
        // server holds two records in that order.
        idleUntil(() -> MessagePaths.appInfos().size() == 2);
        assertEquals("1", MessagePaths.appInfos().get(0).get("status"));
        assertEquals("0", MessagePaths.appInfos().get(1).get("status"));
        assertTrue(home.isFinishing());
    }
}
