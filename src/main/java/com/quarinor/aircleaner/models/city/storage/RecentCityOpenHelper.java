/*
 * Opens a version 1 database file named city holding a recentcity table of recently used cities,
 * each with a name and an integer date.
 */
package com.quarinor.aircleaner.models.city.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class RecentCityOpenHelper extends SQLiteOpenHelper {  
  
    public RecentCityOpenHelper(Context context) {  
        super(context, "city", null, 1);  
    }  
  
    @Override  
    public void onCreate(SQLiteDatabase db) {  
        Log.e("info", "create table");
      // IF NOT EXISTS keeps creation from failing if the table is already there; the autoincrement
      // id never reuses values of deleted rows.
      db.execSQL("CREATE TABLE IF NOT EXISTS recentcity ("
                + "id integer primary key autoincrement, "
                + "DB_NAME varchar(40), date INTEGER)");
    }  
  
    @Override  
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {  
  
    }  
  
}
