/*
 * Keeps a shared static list of activities, with each change guarded by the class lock, so
 * finishAll can close them all at once.
 */
package com.quarinor.account.config;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 管理类
 */
public class ActivityStack {
    private static List<Activity> activities = new ArrayList<>();

    //  finishAll
    public static void finishAll() {
        // Finishes each non-null entry, then empties the list; holding the class lock blocks add
        // and remove calls until the list is cleared.
        synchronized (ActivityStack.class) {
            for (int i = 0; i < activities.size(); i++) {
                if (null != activities.get(i)) {
                    activities.get(i).finish();
                }
            }
            activities.clear();
        }
    }

    //  addActivity
    public static void addActivity(Activity activity) {
        synchronized (ActivityStack.class) {
            activities.add(activity);
        }
    }

    //  removeActivity
    public static void removeActivity(Activity activity) {
        synchronized (ActivityStack.class) {
            activities.remove(activity);
        }
    }

    /** The list itself, for readers that hold the class lock. */
    public static List<Activity> getActivities() {
        return activities;
    }
}
