/*
 * Holds state that the environment monitor screens share, in static fields and in one instance
 * created lazily. getInstance() builds that instance only once the aircleaner Application exists,
 * so it returns null before then, and a later call tries again. A new instance starts with all
 * seven repeat days selected. resetRepeatMap changes those values in place and keeps the same map
 * object.
 */
package com.quarinor.envmonitor;

import android.app.Application;
import android.content.Context;
import android.support.v4.view.ViewPager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * App-wide state of the environment monitor screens: the city page picked in the city manager, the
 * repeat days and tag of the alarm being edited, and the time each city's weather was last updated.
 * As a Context it is the app's Application (com.quarinor.aircleaner.HomeApplication, the one the
 * manifest names), which getInstance() wraps.
 */
public class HomeApplication extends Application {

    private static HomeApplication instance;

    /** Last update time of each city's weather, by city id (memory only). */
    public static Map<String, Date> cityUpdateTimes = new HashMap<>();
    /** Set when the account was signed in elsewhere; the next screen that sees it shows the notice once. */
    public static boolean mAccountLoginStatus;
    public static ViewPager viewPager;

    /** Page of the city chosen in the city manager, shown by the home pager. */
    public int city_manage_click_position;
    private String alarmTag;
    /** Repeat days of the alarm being edited: keys "1" (Monday) to "7" (Sunday). */
    private final HashMap<String, Boolean> repeatMap = new HashMap<>();

    public HomeApplication() {
        resetRepeatMap(true);
    }

    public static synchronized HomeApplication getInstance() {
        if (instance == null) {
            Context app = com.quarinor.aircleaner.HomeApplication.getInstance();
            if (app != null) {
                HomeApplication wrapper = new HomeApplication();
                // Attaching the real Application as the base context makes this wrapper's Context
                // methods, such as resources and system services, act on it, even though this
                // object was made with new and not by Android.
                wrapper.attachBaseContext(app);
                instance = wrapper;
            }
        }
        return instance;
    }

    public String getAlarmTag() {
        return alarmTag;
    }

    public void setAlarmTag(String alarmTag) {
        this.alarmTag = alarmTag;
    }

    /**
     * Returns the live map, not a copy, so a caller's edits change the repeat days of the alarm
     * being edited for every other screen as well.
     */
    public HashMap<String, Boolean> getRepeatMap() {
        return repeatMap;
    }

    /** Sets all seven days to the given value. */
    public void resetRepeatMap(boolean selected) {
        for (int i = 1; i < 8; i++) {
            repeatMap.put(String.valueOf(i), selected);
        }
    }
}
