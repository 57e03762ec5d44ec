/*
 * Keeps ad data across launches in one private SharedPreferences file. It holds the ad list as
 * Gson JSON, the downloaded image's path with its GIF flag, and the last latitude and longitude.
 * Every value, the flag and the coordinates included, is stored as a string. Writes use commit, so
 * they finish on the calling thread before returning.
 */
package com.quarinor.adplatform.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 广告本地缓存：下次启动显示的广告、已下载的图片文件、最近的定位。
 */
public class AdDataStore {
    private static final String PREFS = "quarinor_ad";
    private static final String KEY_START_IMAGE = "quarinor_ad_start_image";
    private static final String KEY_FILE_PATH = "quarinor_ad_file_path";
    private static final String KEY_FILE_IS_GIF = "quarinor_ad_file_is_gif";
    private static final String KEY_LAT = "quarinor_ad_location_lat";
    private static final String KEY_LOG = "quarinor_ad_location_log";

    private SharedPreferences prefs;

    public AdDataStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored ads, or null when none were stored. */
    public List<AdImage> getStartImage() {
        String json = prefs.getString(KEY_START_IMAGE, null);
        if (json == null) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the generic List<AdImage> type, so Gson builds
        // AdImage items instead of maps.
        return new Gson().fromJson(json, new TypeToken<List<AdImage>>() {
        }.getType());
    }

    public void storeStartImage(List<AdImage> images) {
        prefs.edit().putString(KEY_START_IMAGE, new Gson().toJson(images)).commit();
    }

    /** Path of the downloaded ad image; "" when none. */
    public String getFilePath() {
        return prefs.getString(KEY_FILE_PATH, "");
    }

    /** "true" when the downloaded image is a GIF, else "false". */
    public String getFileTypeIsGif() {
        return prefs.getString(KEY_FILE_IS_GIF, "false");
    }

    public void storeFileInfo(String path, String isGif) {
        // Path and GIF flag are written in a single edit, so they are stored together in one
        // commit.
        prefs.edit().putString(KEY_FILE_PATH, path).putString(KEY_FILE_IS_GIF, isGif).commit();
    }

    /** A stored string (e.g. quarinor_ad_location_lat); "" when unset. */
    public String getStringValue(String key) {
        return prefs.getString(key, "");
    }

    public void storeLocation(String latitude, String longitude) {
        // Stored under quarinor_ad_location_lat and quarinor_ad_location_log, which callers read
        // back through getStringValue.
        prefs.edit().putString(KEY_LAT, latitude).putString(KEY_LOG, longitude).commit();
    }
}
