package com.quarinor.aircleaner.common.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities, kept by HomeApplication's lifecycle callbacks.
 */
public class ActivityStackUtils {

    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every live activity (logout, session taken over). */
    public static synchronized void finishAllActivities() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    public static void finishAll() {
        finishAllActivities();
    }

    /** True when an activity of {@code cls} has been created and not yet destroyed. */
    public static synchronized boolean isActivityInStack(Context context, Class<?> cls) {
        for (Activity activity : activities) {
            if (activity.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }

    /** True when an activity of {@code cls} is alive and not finishing. */
    public static synchronized boolean isActivityRunning(Context context, Class<?> cls) {
        for (Activity activity : activities) {
            if (activity.getClass().equals(cls) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }
}
