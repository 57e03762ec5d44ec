package com.quarinor.aircleaner.models.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quarinor.aircleaner.models.city.storage.CitiesOpenHelper;
import com.quarinor.aircleaner.models.home.database.CityDatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shipped xz_cities.db: opened by the pickers' helper and by LocationPresenter's manager. */
@RunWith(RobolectricTestRunner.class)
public class CityDatabaseTest {

    @Test
    public void bundledCitiesAreFoundByPinyinAndByAdcode() {
        SQLiteDatabase db = new CitiesOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // the pickers' search and their preview rows _id 1..9
        Cursor search = db.rawQuery("select * from cities where name like ? or pinyin like ?",
                new String[]{"%hangzhou%", "%hangzhou%"});
        java.util.List<String> names = new java.util.ArrayList<>();
        while (search.moveToNext()) {
            names.add(search.getString(1));
        }
        search.close();
        assertTrue(names.toString(), names.contains("杭州"));
        Cursor preview = db.rawQuery("select * from cities where _id>=? and _id<?", new String[]{"1", "10"});
        assertEquals(9, preview.getCount());
        preview.close();
        db.close();

        // LocationPresenter: AMap adcode -> name
        SQLiteDatabase located = CityDatabaseManager.getInstance().openDatabase("xz_cities.db");
        Cursor byCode = located.query("cities", new String[]{"name"}, "gd=?", new String[]{"330100"},
                null, null, null);
        assertTrue(byCode.moveToFirst());
        assertEquals("杭州", byCode.getString(0));
        byCode.close();
        located.close();
    }
}
