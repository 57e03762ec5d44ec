/*
 * Enum singleton over one private preferences file, looked up again from HomeApplication on every
 * call, so the application instance must already exist. Writes use apply(): the new value is
 * readable at once while the disk write finishes later.
 */
package com.quarinor.aircleaner.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quarinor.aircleaner.HomeApplication;

/**
 * The app's own preferences (unread-message counts and ids, ...), file "aircleaner".
 */
public enum SharedPreferenceUtil {
    INSTANCE;

    private static final String FILE_NAME = "aircleaner";

    private SharedPreferences prefs() {
        return HomeApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /**
     * Same effect as putInt.
     */
    public void put(String key, int value) {
        putInt(key, value);
    }

    /**
     * SharedPreferences keeps each value's type, so reading a key written with putInt through
     * getLong, or the reverse, throws ClassCastException.
     */
    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
