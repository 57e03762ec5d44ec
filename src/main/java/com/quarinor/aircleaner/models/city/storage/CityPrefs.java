/*
 * Saves string values into the app's default shared preferences; getInstance builds a fresh
 * wrapper each call.
 */
package com.quarinor.aircleaner.models.city.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class CityPrefs {

    /**
     * Static, so every new instance overwrites the one preferences object that all instances
     * share.
     */
    private static SharedPreferences prefs;

    public CityPrefs(SharedPreferences prefs) {
        CityPrefs.prefs = prefs;
    }

    public static CityPrefs getInstance(Context context) {
        return new CityPrefs(
                PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()));
    }

    public void saveString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }
}
