/*
 * Covers the city manager, which HomeActivity opens from its title once page 0 has a city (杭州 is
 * put into CityStore before each test). The local server is seeded with weather for three cities;
 * each test opens home, then the manager over it, and adds cities through ChoiceCityActivity or
 * deletes them through a row's swipe menu. Picker results are forwarded by hand, and backHome
 * finishes the manager and resumes home so home's pages can be checked. The three fields hold
 * home's controller, the manager and its list, which the helpers share within one test.
 */
package com.quarinor.aircleaner.models.city;

import static com.quarinor.aircleaner.models.city.CityTestSupport.PHONE;
import static com.quarinor.aircleaner.models.city.CityTestSupport.idleUntil;
import static com.quarinor.aircleaner.models.city.CityTestSupport.temperature;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quarinor.aircleaner.HomeActivity;
import com.quarinor.aircleaner.models.message.MessageTestSupport;
import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.models.city.activity.ChoiceCityActivity;
import com.quarinor.aircleaner.models.city.activity.CityManageActivity;
import com.quarinor.aircleaner.models.city.location.CityStore;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;

import localserver.WeatherPaths;

/** The city manager HomeActivity opens from its city title once page 0 has a city (extra pageCount). */
@RunWith(RobolectricTestRunner.class)
public class CityManageTest {
    /**
     * Kept as a controller, not an activity, so pause and resume can be driven around the manager.
     */
    private ActivityController<HomeActivity> home;
    private CityManageActivity manager;
    private SwipeMenuRecyclerView list;

    @Before
    public void setUp() {
        CityTestSupport.newProcess();
        CityTestSupport.signIn();
        // A current city on page 0 is what makes the home title open the manager rather than the
        // picker.
        CityStore.getInstance().setCurrentCity("杭州");
        WeatherPaths.putCityWeather("杭州", "1", "晴", 26, 30, 20, 42);
        WeatherPaths.putCityWeather("北京", "4", "多云", 18, 22, 12, 80);
        WeatherPaths.putCityWeather("上海", "13", "小雨", 20, 23, 17, 35);
    }

    /** Home with the user's cities on its pages; a tap on the city title opens the manager over it. */
    private void openManager(int rows) {
        home = CityTestSupport.startHome();
        // The pager holds rows + 1 pages: page 0 for the current city plus one per user city, so
        // openManager(2) waits for 3 pages.
        idleUntil(() -> CityTestSupport.weatherPager(home.get()).getAdapter().getCount() == rows + 1
                && "26°".equals(temperature(home.get(), 0)));
        home.get().findViewById(R.id.ll_city_name).performClick();
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(CityManageActivity.class.getName(), started.getComponent().getClassName());
        // Home is paused as it would be behind the manager; backHome resumes it.
        home.pause();
        manager = Robolectric.buildActivity(CityManageActivity.class, started).setup().get();
        list = manager.findViewById(R.id.swipRecyclerView);
        // The manager fills its list asynchronously, so the wait ends only when the row count
        // matches the server's list.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        // the manager's own load of the cities is answered (its loading dialog gone) before the test goes on
        idleUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Back in the manager: it loads the cities' weather and closes; home comes to the front again. */
    private void backHome() {
        manager.onBackPressed();
        // onBackPressed first loads the cities' weather; finishing comes only after that reply.
        idleUntil(manager::isFinishing);
        // Home's pages are checked only after this resume, when it shows the manager's changes.
        home.resume();
    }

    /** Tap 添加, search by pinyin in the picker and tap the match; the result goes back to the manager. */
    private void addCity(String pinyin, String city) {
        manager.findViewById(R.id.tv_add_city).performClick();
        ShadowActivity.IntentForResult started = shadowOf(manager).getNextStartedActivityForResult();
        assertEquals(ChoiceCityActivity.class.getName(), started.intent.getComponent().getClassName());
        ChoiceCityActivity picker = Robolectric.buildActivity(ChoiceCityActivity.class, started.intent).setup().get();
        CityTestSupport.tapSearchResult(picker, pinyin, city);
        // The picker finishes asynchronously after the tap, unlike ChooseCityActivity.
        idleUntil(picker::isFinishing);
        ShadowActivity shadowPicker = shadowOf(picker);
        // The picker answers with result code 10 rather than RESULT_OK, and that code is forwarded
        // unchanged to the manager.
        assertEquals(10, shadowPicker.getResultCode());
        shadowOf(manager).receiveResult(started.intent, shadowPicker.getResultCode(), shadowPicker.getResultIntent());
    }

    private View row(int position) {
        // RecyclerView attaches child views only on layout, so the list is measured and laid out
        // at a fixed 1080x1920 first. getChildAt takes a child index, which equals the row
        // position only while no row has scrolled off.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    private String rowCity(int position) {
        return ((TextView) row(position).findViewById(R.id.cityName)).getText().toString();
    }

    private String homeCity() {
        return ((TextView) home.get().findViewById(R.id.tv_city)).getText().toString();
    }

    @Test
    public void addingTwoCitiesSavesBothAndHomeShowsAPageForEach() {
        openManager(0);

        addCity("beijing", "北京");
        // Adding is asynchronous, so each add waits for its row before the next one starts.
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        addCity("shanghai", "上海");
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // The server's list keeps the order of the adds: 北京, then 上海.
        assertEquals(Arrays.asList("北京", "上海"), WeatherPaths.userCitys(PHONE));
        assertEquals("上海", rowCity(1));
        // The row shows high/low, so 上海's seeded 23 and 17 appear as "23°/17°" once its weather
        // loads.
        idleUntil(() -> "23°/17°".equals(((TextView) row(1).findViewById(R.id.lowHighTemp)).getText().toString()));

        // city i on page i+1; home turns to the page of the city added last
        backHome();
        // Three pages: 杭州 on 0, 北京 on 1 (18°) and 上海 on 2 (20°).
        idleUntil(() -> CityTestSupport.weatherPager(home.get()).getAdapter().getCount() == 3
                && "18°".equals(temperature(home.get(), 1)) && "20°".equals(temperature(home.get(), 2)));
        assertEquals(2, CityTestSupport.weatherPager(home.get()).getCurrentItem());
        assertEquals("上海", homeCity());
    }

    @Test
    public void aCityWithoutWeatherIsListedUnderItsName() {
        openManager(0);
        // 成都 has no seeded weather, so its row is built without a weather reply.
        addCity("chengdu", "成都"); // the server has no weather for 成都
        // the manager reloads the cities with their weather (its loading dialog closes)
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("成都", rowCity(0));
        // With no weather the row shows zeros rather than being dropped.
        assertEquals("0°/0°", ((TextView) row(0).findViewById(R.id.lowHighTemp)).getText().toString());
    }

    @Test
    public void deletingACityRemovesItOnTheServerAndItsPageAtHome() {
        // The server list is set before home starts, so home and the manager both load these two
        // cities.
        WeatherPaths.setUserCitys(PHONE, Arrays.asList("北京", "上海"));
        openManager(2);
        assertEquals("北京", rowCity(0));

        // swipe the row open, then tap its 删除
        list.smoothOpenRightMenu(0, 0);
        SwipeMenuLayout swiped = (SwipeMenuLayout) row(0);
        idleUntil(() -> {
            // Each pass moves the clock one 16 ms frame and calls computeScroll to apply the
            // scroller's new offset, until the menu reports open.
            ShadowSystemClock.advanceBy(Duration.ofMillis(16)); // the menu's scroller runs on the clock
            swiped.computeScroll();
            return swiped.isRightMenuOpen();
        });
        // The 删除 label is looked up by its text inside the swiped row.
        View delete = MessageTestSupport.findText(swiped, "删除");
        assertNotNull(delete);
        ((View) delete.getParent()).performClick();
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        // The server's list loses 北京, and the remaining row moves to position 0.
        assertEquals(Arrays.asList("上海"), WeatherPaths.userCitys(PHONE));
        assertEquals("上海", rowCity(0));

        backHome();
        // Two pages remain: 杭州 on page 0 and 上海 (20°) on page 1.
        idleUntil(() -> CityTestSupport.weatherPager(home.get()).getAdapter().getCount() == 2
                && "20°".equals(temperature(home.get(), 1)));
        // After a deletion home returns to page 0 and its current city.
        assertEquals(0, CityTestSupport.weatherPager(home.get()).getCurrentItem());
        assertEquals("杭州", homeCity());
    }
}
