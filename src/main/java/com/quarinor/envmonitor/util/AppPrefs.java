package com.quarinor.envmonitor.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quarinor.envmonitor.HomeApplication;

/**
 * The environment monitor's preferences: the signed-in phone number, cloud name and nick name, the
 * login flag, the guide flag and free key/value pairs (sleep times, brightness per device...).
 */
public class AppPrefs {

    public static final String PREFS_NAME = "envmonitor_prefs";
    static final String KEY_PHONE = "phone";
    static final String KEY_CLOUD_NAME = "cloud_name";
    static final String KEY_NICK_NAME = "nick_name";
    static final String KEY_LOGGED_IN = "logged_in";
    static final String KEY_GUIDE_SHOWN = "guide_shown";

    private static AppPrefs instance;
    private final SharedPreferences prefs;

    private AppPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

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

    public void setValue(String key, String value) {
        putString(key, value);
    }

    public void saveValue(String key, String value) {
        putString(key, value);
    }

    public String getPhone() {
        return prefs.getString(KEY_PHONE, "");
    }

    public void savePhone(String phone) {
        putString(KEY_PHONE, phone);
    }

    /** The signed-in user's phone number (the account name of devices the user owns). */
    public String getPhoneNumber() {
        return getPhone();
    }

    public String getCloudName() {
        return prefs.getString(KEY_CLOUD_NAME, "");
    }

    public String getNickName() {
        return prefs.getString(KEY_NICK_NAME, "");
    }

    public void setGuideShown() {
        putBoolean(KEY_GUIDE_SHOWN, true);
    }

    public void setLoggedIn(boolean loggedIn) {
        putBoolean(KEY_LOGGED_IN, loggedIn);
    }

    public boolean isLoggedIn() {
        return getBoolean(KEY_LOGGED_IN, false);
    }
}
