/*
 * Loads City entries from the local cities table for ChoiceCityActivity. loadCities reads a small
 * id range on the calling thread and returns it sorted. loadAllCities reads every row on a new
 * thread, sorts it, and hands the result to the activity's initAdapter on the UI thread, after two
 * header entries. Both sort by the first character of each city's pinyin.
 */
package com.quarinor.aircleaner.models.city.presenter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quarinor.aircleaner.models.city.activity.ChoiceCityActivity;
import com.quarinor.aircleaner.models.city.beans.City;
import com.quarinor.aircleaner.models.city.storage.CitiesOpenHelper;
import com.quarinor.library.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择城市加载器
 */

public class ChoiceCityLoader {
    private final ChoiceCityActivity activity;

    private com.quarinor.aircleaner.models.city.request.CityBaseView view;
    /**
     * Compares only the first character of each pinyin; Collections.sort is stable, so cities
     * sharing that letter keep their database order. An empty pinyin would make substring throw.
     */
    Comparator pinyinComparator = (Comparator<City>) (city1, city2) -> {
        String p1 = city1.getPinyin().substring(0, 1);
        String p2 = city2.getPinyin().substring(0, 1);

        int compare = p1.compareTo(p2);

        if (compare == 0)
            compare = p1.compareTo(p2);
        return compare;
    };

    public ChoiceCityLoader(com.quarinor.aircleaner.models.city.request.CityBaseView view) {
        this.view = view;
        // The view must be a ChoiceCityActivity, or this cast throws ClassCastException.
        this.activity = (ChoiceCityActivity) view;
    }

    public ArrayList<City> loadCities() {
        ArrayList<City> cityArrayList = new ArrayList<>();

        CitiesOpenHelper citiesOpenHelper = new CitiesOpenHelper(activity);
        SQLiteDatabase database = citiesOpenHelper.getWritableDatabase();

        // Picks rows with _id from 1 up to 9; the bounds go in as bind arguments.
        Cursor cursor = database.rawQuery("select * from cities where _id>=? and _id<?",
                new String[]{"1", "10"});
        while (cursor.moveToNext()) {
            // Columns 1 and 2 feed the City constructor, and column 0 is skipped.
            City city = new City(cursor.getString(1), cursor.getString(2));
            Log.d("citydebug", "getCityListFromXZ: " + cursor.getString(1) + "," + cursor.getString(2));
            cityArrayList.add(city);
        }
        cursor.close();
        database.close();

        Collections.sort(cityArrayList, pinyinComparator);
        return cityArrayList;
    }

    public void loadAllCities(final List<City> allCityList,
                              final ArrayList<City> majorCityList, final ArrayList<String> pinyinList) {
        // Reads the database off the UI thread. The lists passed in are changed on the UI thread
        // right before initAdapter runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<City> cities = new ArrayList<>();

                CitiesOpenHelper citiesOpenHelper = new CitiesOpenHelper(activity);
                final SQLiteDatabase database = citiesOpenHelper.getWritableDatabase();

                Cursor cursor = database.rawQuery("select * from cities", null);
                database.beginTransaction();
                while (cursor.moveToNext()) {
                    City city = new City(cursor.getString(1), cursor.getString(2));
                    Log.d("citydebug", "getCityListFromXZ: " + cursor.getString(1) + "," + cursor.getString(2));
                    cities.add(city);
                }
                database.setTransactionSuccessful();
                database.endTransaction();
                cursor.close();
                database.close();


                Collections.sort(cities, pinyinComparator);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The header entries go first so they sit at indexes 0 and 1, ahead of the
                        // sorted cities; majorCityList and pinyinList are passed on unchanged.
                        allCityList.clear();
                        allCityList.add(new City("热门", "2"));
                        allCityList.add(new City("全部", "3"));
                        allCityList.addAll(cities);
                        activity.initAdapter(allCityList, majorCityList, pinyinList);
                    }
                });
                // This runs on the worker thread right after the UI runnable is posted, so the
                // logged size may predate the UI-thread update.
                LogUtils.d("citydebug", "run: allCityList.size=" + allCityList.size());
            }
        }).start();
    }

}
