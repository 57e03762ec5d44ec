package com.quarinor.aircleaner.models.city;

import static com.quarinor.aircleaner.models.city.CityTestSupport.PHONE;
import static com.quarinor.aircleaner.models.city.CityTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.models.city.activity.ChoiceCityActivity;
import com.quarinor.aircleaner.models.city.activity.CityManageActivity;
import com.quarinor.aircleaner.models.city.beans.CitysWeatherModel;
import com.quarinor.aircleaner.models.weather.beans.Data;
import com.quarinor.aircleaner.state.AirDataHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.WeatherPaths;

/** The city manager HomeActivity opens from its city title (extra pageCount). */
@RunWith(RobolectricTestRunner.class)
public class CityManageTest {
    private CityManageActivity manager;
    private RecyclerView list;

    @Before
    public void setUp() {
        CityTestSupport.newProcess();
        CityTestSupport.signIn();
        WeatherPaths.putCityWeather("北京", "4", "多云", 18, 22, 12, 80);
        WeatherPaths.putCityWeather("上海", "13", "小雨", 20, 23, 17, 35);
    }

    private void openManager(int rows) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityManageActivity.class)
                .putExtra("pageCount", 1);
        manager = Robolectric.buildActivity(CityManageActivity.class, intent).setup().get();
        list = manager.findViewById(R.id.swipRecyclerView);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
    }

    /** Tap 添加, search by pinyin in the picker and tap the match; the result goes back to the manager. */
    private void addCity(String pinyin) {
        manager.findViewById(R.id.tv_add_city).performClick();
        ShadowActivity.IntentForResult started = shadowOf(manager).getNextStartedActivityForResult();
        assertEquals(ChoiceCityActivity.class.getName(), started.intent.getComponent().getClassName());
        ChoiceCityActivity picker = Robolectric.buildActivity(ChoiceCityActivity.class, started.intent).setup().get();
        ((EditText) picker.findViewById(R.id.sh)).setText(pinyin);
        ((ListView) picker.findViewById(R.id.search_result)).performItemClick(null, 0, 0);
        idleUntil(picker::isFinishing);
        ShadowActivity shadowPicker = shadowOf(picker);
        assertEquals(10, shadowPicker.getResultCode());
        shadowOf(manager).receiveResult(started.intent, shadowPicker.getResultCode(), shadowPicker.getResultIntent());
    }

    private String rowCity(int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.getChildAt(position).findViewById(R.id.cityName)).getText().toString();
    }

    @Test
    public void addingTwoCitiesSavesBothAndGivesEachAWeatherPage() {
        openManager(0);

        addCity("beijing");
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        addCity("shanghai");
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("北京", "上海"), WeatherPaths.userCitys(PHONE));
        assertEquals("上海", rowCity(1));
        assertEquals("23°/17°", ((TextView) list.getChildAt(1).findViewById(R.id.lowHighTemp)).getText().toString());

        // back: the weather of every city is loaded for HomeActivity's pages (city i on page i+1)
        manager.onBackPressed();
        idleUntil(manager::isFinishing);
        List<Data> weathers = new ArrayList<>(AirDataHolder.getInstance().getWeathers());
        assertEquals(2, weathers.size());
        assertEquals("北京", weathers.get(0).getName());
        assertEquals("上海", weathers.get(1).getName());
        assertEquals(2, CitysWeatherModel.getInstance().getLastAction());
    }

    @Test
    public void deletingACityRemovesItOnTheServerAndInTheList() {
        WeatherPaths.setUserCitys(PHONE, Arrays.asList("北京", "上海"));
        openManager(2);
        assertEquals("北京", rowCity(0));

        View delete = CityTestSupport.findText(list.getChildAt(0), "删除");
        assertNotNull(delete);
        ((View) delete.getParent()).performClick();
        idleUntil(() -> list.getAdapter().getItemCount() == 1);

        assertEquals(Arrays.asList("上海"), WeatherPaths.userCitys(PHONE));
        assertEquals("上海", rowCity(0));
        assertEquals(1, CitysWeatherModel.getInstance().getLastAction());
        assertTrue(!manager.isFinishing());
    }
}
