package com.quarinor.aircleaner.models.city;

import static com.quarinor.aircleaner.models.city.CityTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.models.city.activity.ChooseCityActivity;
import com.quarinor.aircleaner.models.city.adapter.CityRecyclePagerAdapter;
import com.quarinor.aircleaner.models.city.location.CityStore;
import com.quarinor.aircleaner.models.weather.api.WeatherApiClient;
import com.quarinor.aircleaner.models.weather.beans.Data;
import com.quarinor.aircleaner.models.weather.beans.WeatherRootResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import localserver.WeatherPaths;

/** The picker HomeActivity opens when page 0 has no city (extra isFromHome, for result). */
@RunWith(RobolectricTestRunner.class)
public class ChooseCityTest {
    private ChooseCityActivity picker;

    @Before
    public void setUp() {
        CityTestSupport.newProcess();
        CityTestSupport.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseCityActivity.class)
                .putExtra("isFromHome", true);
        ActivityController<ChooseCityActivity> controller =
                Robolectric.buildActivity(ChooseCityActivity.class, intent).setup();
        picker = controller.get();
    }

    private String pickCityByPinyin(String query) {
        ListView list = picker.findViewById(R.id.list_view);
        // the worker thread's full list replaces the 9 preview rows
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 100);
        ((EditText) picker.findViewById(R.id.sh)).setText(query);
        ListView results = picker.findViewById(R.id.search_result);
        assertEquals(View.VISIBLE, results.getVisibility());
        results.performItemClick(null, 0, 0);
        ShadowActivity shadow = shadowOf(picker);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent().getStringExtra("cityName");
    }

    /** What HomeActivity does with the result: CityStore city, weather "for_location" on page 0. */
    private static Data loadWeather(String city) {
        List<Data> got = new ArrayList<>();
        WeatherApiClient.getInstance().fetchWeather(city, new Observer<WeatherRootResponse>() {
            @Override public void onSubscribe(Disposable d) { }
            @Override public void onNext(WeatherRootResponse r) { got.addAll(r.getData()); }
            @Override public void onError(Throwable e) { throw new AssertionError(e); }
            @Override public void onComplete() { }
        });
        idleUntil(() -> !got.isEmpty());
        return got.get(0);
    }

    @Test
    public void chosenCityComesBackAndItsWeatherShowsOnTheLocationPage() {
        WeatherPaths.putCityWeather("杭州", "1", "晴", 26, 30, 20, 42);
        String city = pickCityByPinyin("hangzhou");
        assertEquals("杭州", city);

        CityStore.getInstance().setCurrentCity(city);
        List<Data> pages = new ArrayList<>();
        pages.add(loadWeather(city));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(home);
        home.setContentView(pager);
        CityRecyclePagerAdapter adapter = new CityRecyclePagerAdapter(home, pages, null);
        pager.setAdapter(adapter);
        idleUntil(() -> adapter.getPageView(0) != null);

        View page = adapter.getPageView(0);
        assertEquals("26°", ((TextView) page.findViewById(R.id.tv_temprature)).getText().toString());
        assertEquals("42", ((TextView) page.findViewById(R.id.tv_aqi_value)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.tv_hourly_data_failed).getVisibility());
    }

    @Test
    public void chosenCityIsStillTheCurrentCityAfterRestart() {
        String city = pickCityByPinyin("chongqing");
        CityStore.getInstance().setCurrentCity(city);

        CityTestSupport.clearSingleton(CityStore.class);

        assertEquals("重庆", CityStore.getInstance().getCurrentCity());
    }

    @Test
    public void searchWithNoMatchShowsNoResult() {
        ((EditText) picker.findViewById(R.id.sh)).setText("qqqxyz");

        assertEquals(View.VISIBLE, picker.findViewById(R.id.tv_noresult).getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.search_result).getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.list_view).getVisibility());
        assertTrue(!picker.isFinishing());
    }
}
