/*
 * Checks the bundled city database through both code paths that open it. The pickers' SQLite
 * helper is queried by pinyin and by the _id range the picker previews. The singleton manager used
 * by LocationPresenter is queried by adcode. A second test feeds two simulated GPS fixes through
 * LocationPresenter, priming the shadow geocoder before each, and expects one success callback per
 * fix, named after that fix's own city.
 */
package com.quarinor.aircleaner.models.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.location.AMapLocationClient;
import com.quarinor.MainLooper;
import com.quarinor.aircleaner.models.city.storage.CitiesOpenHelper;
import com.quarinor.aircleaner.models.home.database.CityDatabaseManager;
import com.quarinor.aircleaner.models.home.presenter.LocationPresenter;
import com.quarinor.aircleaner.models.home.view.LocationCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The shipped xz_cities.db: opened by the pickers' helper and by LocationPresenter's manager. */
@RunWith(RobolectricTestRunner.class)
public class CityDatabaseTest {

    @Test
    public void bundledCitiesAreFoundByPinyinAndByAdcode() {
        // The helper opens the database with its own open logic, the same way the pickers reach
        // it.
        SQLiteDatabase db = new CitiesOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // the pickers' search and their preview rows _id 1..9
        Cursor search = db.rawQuery("select * from cities where name like ? or pinyin like ?",
                new String[]{"%hangzhou%", "%hangzhou%"});
        java.util.List<String> names = new java.util.ArrayList<>();
        while (search.moveToNext()) {
            // Column 1 is read as the city name, which depends on the cities table's column order.
            names.add(search.getString(1));
        }
        search.close();
        // The list of matches is the failure message, so a miss shows what the pinyin search did
        // return.
        assertTrue(names.toString(), names.contains("杭州"));
        // _id >= 1 and _id < 10 covers ids 1 to 9, hence exactly 9 preview rows.
        Cursor preview = db.rawQuery("select * from cities where _id>=? and _id<?", new String[]{"1", "10"});
        assertEquals(9, preview.getCount());
        preview.close();
        db.close();

        // LocationPresenter: AMap adcode -> name
        SQLiteDatabase located = CityDatabaseManager.getInstance().openDatabase("xz_cities.db");
        // The gd column is matched against the adcode; 330100 must map to 杭州.
        Cursor byCode = located.query("cities", new String[]{"name"}, "gd=?", new String[]{"330100"},
                null, null, null);
        assertTrue(byCode.moveToFirst());
        assertEquals("杭州", byCode.getString(0));
        byCode.close();
        located.close();
    }

    @Test
    public void secondFixIsNamedByItsOwnCity() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Callbacks append in delivery order, so the final equality also checks the order of the
        // two reports.
        List<String> cities = new ArrayList<>();
        LocationPresenter presenter = new LocationPresenter(app, new LocationCallback() {
            @Override
            public void onLocationFail() {
            }

            @Override
            public void onLocationSuccess(String city) {
                cities.add(city);
            }
        });
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // the geocoder's locality "杭州市" is no adcode: the presenter falls back to its first two characters
        String[] localities = {"杭州市", "北京市"};
        for (int i = 0; i < localities.length; i++) {
            Address address = new Address(Locale.CHINA);
            address.setLocality(localities[i]);
            // The geocoder's reply is replaced before each fix, so fix i can only be named from
            // localities[i].
            shadowOf(AMapLocationClient.getGeocoder(app)).setFromLocation(Collections.singletonList(address));
            presenter.startLocation();
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            // Latitudes 30 and 31 give the two fixes different positions.
            fix.setLatitude(30 + i);
            fix.setLongitude(120);
            // Each fix is stamped with the current time before it is simulated.
            fix.setTime(System.currentTimeMillis());
            shadowOf(manager).simulateLocation(fix);
            // The copy to reported makes the expected count effectively final for the lambda: the
            // test waits for i + 1 reports.
            int reported = i + 1;
            MainLooper.idleUntil(() -> cities.size() == reported, Duration.ZERO);
        }
        // Location updates are stopped once both reports are in.
        presenter.stopLocation();
        // "北京" in second place proves the second fix is not reported under the first fix's city.
        assertEquals(Arrays.asList("杭州", "北京"), cities);
    }
}
