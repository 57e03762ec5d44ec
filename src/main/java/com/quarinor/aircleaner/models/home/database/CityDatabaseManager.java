/*
 * Each openDatabase call returns a new SQLiteDatabase handle that the caller must close. The asset
 * copy runs only when no file exists yet, so a copy already on disk is never refreshed from the
 * assets.
 */
package com.quarinor.aircleaner.models.home.database;

import android.database.sqlite.SQLiteDatabase;

import com.quarinor.aircleaner.HomeApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the app's city databases (in the app's databases folder) by file name. A database the app
 * ships in its assets (xz_cities.db) is copied there the first time.
 */
public class CityDatabaseManager {

    private static CityDatabaseManager instance;

    public static synchronized CityDatabaseManager getInstance() {
        if (instance == null) {
            instance = new CityDatabaseManager();
        }
        return instance;
    }

    /**
     * The databases folder is created first because FileOutputStream cannot create missing parent
     * directories.
     */
    public SQLiteDatabase openDatabase(String name) {
        File file = HomeApplication.getInstance().getDatabasePath(name);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        if (!file.exists()) {
            copyAsset(name, file);
        }
        // When no copy was made, openOrCreateDatabase creates a new empty database under that
        // name.
        return SQLiteDatabase.openOrCreateDatabase(file, null);
    }

    /**
     * try-with-resources closes both streams before the catch runs, so the partly written file can
     * be deleted there; left in place, it would make the next open skip the copy and use a
     * truncated database. Any read or write failure ends this way, not only a missing asset.
     */
    private void copyAsset(String name, File file) {
        try (InputStream in = HomeApplication.getInstance().getAssets().open(name);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns −1 at end of stream, which stops the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // no such asset: the database is created empty
            file.delete();
        }
    }
}
