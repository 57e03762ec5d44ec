/*
 * Drives the city picker that HomeActivity starts for a result, against a local weather server
 * seeded with two cities. chooseFromHome taps the home title and builds the picker from the
 * captured intent. It then searches by pinyin, taps the match and hands the picker's result back
 * to home by hand, because Robolectric does not deliver it. The tests then wait for the home page
 * to show the chosen city's weather. One test clears the process state to show that the choice
 * survives a restart, and another checks the no-result view of an empty search.
 */
package com.quarinor.aircleaner.models.city;

import static com.quarinor.aircleaner.models.city.CityTestSupport.idleUntil;
import static com.quarinor.aircleaner.models.city.CityTestSupport.temperature;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinor.aircleaner.HomeActivity;
import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.models.city.activity.ChooseCityActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import localserver.WeatherPaths;

/** The picker HomeActivity opens from its city title while page 0 has no city (extra isFromHome, for result). */
@RunWith(RobolectricTestRunner.class)
public class ChooseCityTest {

    @Before
    public void setUp() {
        // Singletons are cleared first so no city left by an earlier test sits on page 0;
        // otherwise the title would open the manager instead of this picker.
        CityTestSupport.newProcess();
        CityTestSupport.signIn();
        // The 26 and 42 seeded here are what the first test later reads back on the home page as
        // "26°" and as the AQI "42".
        WeatherPaths.putCityWeather("杭州", "1", "晴", 26, 30, 20, 42);
        WeatherPaths.putCityWeather("重庆", "4", "多云", 31, 34, 27, 60);
    }

    /** Taps the home's city title, finds the city by pinyin in the picker, taps it; home gets the result. */
    private static void chooseFromHome(HomeActivity home, String pinyin, String city) {
        home.findViewById(R.id.ll_city_name).performClick();
        // Robolectric only records the start: the intent and request code are captured, and the
        // picker is then built from that intent by hand.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ChooseCityActivity.class.getName(), started.intent.getComponent().getClassName());
        // setup() runs the picker through create, start and resume, so its search box and list
        // exist before the search below.
        ChooseCityActivity picker = Robolectric.buildActivity(ChooseCityActivity.class, started.intent).setup().get();
        ListView list = picker.findViewById(R.id.list_view);
        // the worker thread's full list replaces the 9 preview rows
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 100);
        // a pinyin search matches anywhere in the pinyin: "hangzhou" also finds 常州 (changzhou), listed first by initial
        CityTestSupport.tapSearchResult(picker, pinyin, city);
        ShadowActivity shadow = shadowOf(picker);
        // The picker finishes itself right after the tap, with no idling needed.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // receiveResult passes the code and data through home's onActivityResult, matching the
        // request by the intent captured above.
        shadowOf(home).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void chosenCityAndItsWeatherShowOnTheHomePage() {
        HomeActivity home = CityTestSupport.startHome().get();
        chooseFromHome(home, "hangzhou", "杭州");

        // The weather reply arrives asynchronously, so the test waits for the temperature before
        // reading the city name and the AQI.
        idleUntil(() -> "26°".equals(temperature(home, 0)));
        assertEquals("杭州", ((TextView) home.findViewById(R.id.tv_city)).getText().toString());
        View page = CityTestSupport.weatherPage(home, 0);
        assertEquals("42", ((TextView) page.findViewById(R.id.tv_aqi_value)).getText().toString());
    }

    @Test
    public void chosenCityIsStillThereAfterTheAppRestarts() {
        ActivityController<HomeActivity> first = CityTestSupport.startHome();
        chooseFromHome(first.get(), "chongqing", "重庆");
        idleUntil(() -> "31°".equals(temperature(first.get(), 0)));
        // Home is destroyed and newProcess then clears every cached singleton, so 重庆 can come back
        // only from what was stored outside them.
        first.pause().stop().destroy();

        CityTestSupport.newProcess();
        HomeActivity home = CityTestSupport.startHome().get();
        // The restarted home must load 重庆's weather again, so its 31° seed is the signal that the
        // city was restored.
        idleUntil(() -> "31°".equals(temperature(home, 0)));
        assertEquals("重庆", ((TextView) home.findViewById(R.id.tv_city)).getText().toString());
    }

    @Test
    public void searchWithNoMatchShowsNoResult() {
        // Built directly with isFromHome, with no home behind it; only the search is exercised, so
        // no result is ever sent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseCityActivity.class)
                .putExtra("isFromHome", true);
        ChooseCityActivity picker = Robolectric.buildActivity(ChooseCityActivity.class, intent).setup().get();
        ((EditText) picker.findViewById(R.id.sh)).setText("qqqxyz");

        // setText triggers the search synchronously, so the three visibilities can be checked
        // without idling: only the no-result text is shown.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.tv_noresult).getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.search_result).getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.list_view).getVisibility());
        // The picker is not finishing, which shows that a search alone never picks a city.
        assertTrue(!picker.isFinishing());
    }
}
