/*
 * Opens the local city database, version 1, which defines a cities table of id, name and pinyin.
 * The constructor opens and closes that database through CityDatabaseManager before this helper is
 * used.
 */
package com.quarinor.aircleaner.models.city.storage;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quarinor.aircleaner.models.home.database.CityDatabaseManager;

public class CitiesOpenHelper extends SQLiteOpenHelper {  
  
    public CitiesOpenHelper(Context context) {  
        super(context, "xz_cities.db", null, 1);  
        // the bundled city list is copied from the assets before the first open
        CityDatabaseManager.getInstance().openDatabase("xz_cities.db").close();
    }  
  
    @Override  
    public void onCreate(SQLiteDatabase db) {  
        try {  
            // SQLite takes column affinity from the type name, so verchar(20) still gets TEXT
            // affinity because it contains CHAR, and the length is not enforced.
            db.execSQL("create table cities("  
                    + "_id integer primary key,"  
                    + "name verchar(20),"
                    + "pinyin verchar(20))");
        } catch (SQLException e) {  
            e.printStackTrace();  
        }  
    }  
  
    @Override  
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {  
  
    }  
  
}
