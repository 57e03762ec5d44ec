/*
 * A single lazily created instance wraps a private SharedPreferences file opened with the
 * application context. General settings go into that file. Account fields are read and written
 * through AccountPreferences, and the nick name is read straight from the account module's own
 * file. Writes use apply, so they return at once, and later reads in the same process already see
 * the new value.
 */
package com.quarinor.envmonitor.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quarinor.account.config.AccountPreferences;
import com.quarinor.envmonitor.HomeApplication;

/**
 * The environment monitor's preferences: free key/value pairs (sleep times, brightness per
 * device...). The signed-in account (phone number, which is also the cloud account name, nick
 * name, login flag, guide flag) is the account module's AccountPreferences.
 */
public class AppPrefs {

    public static final String PREFS_NAME = "envmonitor_prefs";
    /** File and key format AccountPreferences.saveNick writes the nick name with. */
    private static final String ACCOUNT_PREFS_NAME = "sp_name";
    private static final String NICK_KEY_FORMAT = "%s.nick";

    private static AppPrefs instance;
    private final SharedPreferences prefs;

    private AppPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads cannot create two instances. HomeApplication must exist before
     * the first call.
     */
    public static synchronized AppPrefs getInstance() {
        if (instance == null) {
            instance = new AppPrefs(HomeApplication.getInstance());
        }
        return instance;
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    /**
     * setValue and saveValue are other names for putString and write to the same file.
     */
    public void setValue(String key, String value) {
        putString(key, value);
    }

    public void saveValue(String key, String value) {
        putString(key, value);
    }

    /**
     * Phone, phone number and cloud name all come from the single username AccountPreferences
     * holds, so changing it changes all three.
     */
    public String getPhone() {
        return AccountPreferences.getInstance().getUsername();
    }

    public void savePhone(String phone) {
        AccountPreferences.getInstance().setUsername(phone);
    }

    /** The signed-in user's phone number (the account name of devices the user owns). */
    public String getPhoneNumber() {
        return getPhone();
    }

    /** The cloud account name: the phone number the user signed in with. */
    public String getCloudName() {
        return getPhone();
    }

    public String getNickName() {
        // The key is the phone plus ".nick", for example "<phone>.nick". A null phone yields
        // "null.nick", because String.format prints null as text. The file must match the one
        // AccountPreferences writes, or the nick name is always read as the default.
        return HomeApplication.getInstance().getSharedPreferences(ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE)
                .getString(String.format(NICK_KEY_FORMAT, getPhone()), "");
    }

    public void setGuideShown() {
        AccountPreferences.getInstance().setGuideShown();
    }

    public void setLoggedIn(boolean loggedIn) {
        AccountPreferences.getInstance().saveLoginStatus(loggedIn);
    }

    public boolean isLoggedIn() {
        return AccountPreferences.getInstance().isLoggedIn();
    }
}
