/*
 * Reads City rows from the local cities table for ChooseCityActivity. loadCities returns a sorted
 * short list from a fixed id range and does its database work on the caller's thread.
 * loadAllCities moves the full-table read and sort to a new thread. It then, on the UI thread,
 * refills the caller's list with two header entries followed by the cities and calls initAdapters.
 */
package com.quarinor.aircleaner.models.city.presenter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quarinor.aircleaner.models.city.activity.ChooseCityActivity;
import com.quarinor.aircleaner.models.city.beans.City;
import com.quarinor.aircleaner.models.city.storage.CitiesOpenHelper;
import com.quarinor.library.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * ChooseCityLoader
 */

public class ChooseCityLoader {
    private final ChooseCityActivity activity;

    private com.quarinor.aircleaner.models.city.request.CityBaseView view;
    /**
     * Orders cities by the first character of their pinyin only; since Collections.sort is stable,
     * same-letter cities stay in row order. A city with empty pinyin would throw here.
     */
    Comparator pinyinComparator = (Comparator<City>) (city1, city2) -> {
        String p1 = city1.getPinyin().substring(0, 1);
        String p2 = city2.getPinyin().substring(0, 1);

        int compare = p1.compareTo(p2);

        if (compare == 0) {
            compare = p1.compareTo(p2);
        }
        return compare;
    };

    public ChooseCityLoader(com.quarinor.aircleaner.models.city.request.CityBaseView view) {
        this.view = view;
        // Throws ClassCastException unless the view is a ChooseCityActivity.
        this.activity = (ChooseCityActivity) view;
    }

    public ArrayList<City> loadCities() {
        ArrayList<City> cityArrayList = new ArrayList<>();

        CitiesOpenHelper citiesOpenHelper = new CitiesOpenHelper(activity);
        SQLiteDatabase database = citiesOpenHelper.getWritableDatabase();

        // The range covers _id 1 through 9, with the bounds sent as bind arguments.
        Cursor cursor = database.rawQuery("select * from cities where _id>=? and _id<?",
                new String[]{"1", "10"});
        while (cursor.moveToNext()) {
            City city = new City(cursor.getString(1), cursor.getString(2));
            Log.d("citydebug", "getCityListFromXZ: " + cursor.getString(1) + "," + cursor.getString(2));
            cityArrayList.add(city);
        }
        cursor.close();
        database.close();

        Collections.sort(cityArrayList, pinyinComparator);
        return cityArrayList;
    }

    public void loadAllCities(final List<City> allCityList, final ArrayList<City> majorCityList, final ArrayList<String> pinyinList) {
        // The database is read off the UI thread, and the lists passed in are modified only inside
        // the posted UI runnable.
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
                        // Clearing first means a repeat call replaces the earlier contents instead
                        // of appending; indexes 0 and 1 hold the headers.
                        allCityList.clear();
                        allCityList.add(new City("热门", "2"));
                        allCityList.add(new City("全部", "3"));
                        allCityList.addAll(cities);
                        activity.initAdapters(allCityList, majorCityList, pinyinList);
                    }
                });
                // Runs on the worker thread, possibly before the posted runnable, so the size
                // logged may be the old one.
                LogUtils.d("citydebug", "run: allCityList.size=" + allCityList.size());
            }
        }).start();
    }

}
