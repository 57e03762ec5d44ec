package com.quarinor.aircleaner.models.home.database;

import android.database.sqlite.SQLiteDatabase;

import com.quarinor.aircleaner.HomeApplication;

import java.io.File;

/**
 * Opens the app's city databases (in the app's databases folder) by file name.
 */
public class CityDatabaseManager {

    private static CityDatabaseManager instance;

    public static synchronized CityDatabaseManager getInstance() {
        if (instance == null) {
            instance = new CityDatabaseManager();
        }
        return instance;
    }

    public SQLiteDatabase openDatabase(String name) {
        File file = HomeApplication.getInstance().getDatabasePath(name);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return SQLiteDatabase.openOrCreateDatabase(file, null);
    }
}
