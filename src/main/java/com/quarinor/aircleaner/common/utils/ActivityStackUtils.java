/*
 * Passes activity registration on to the account module's ActivityStack and answers class lookups
 * by walking ActivityStack.getActivities. Both finish methods end the session through
 * AccountSdk.initManager, given the application instance.
 */
package com.quarinor.aircleaner.common.utils;

import android.app.Activity;
import android.content.Context;

import com.quarinor.account.AccountSdk;
import com.quarinor.account.config.ActivityStack;
import com.quarinor.aircleaner.HomeApplication;

/**
 * The app's live activities, kept by HomeApplication's lifecycle callbacks in the account module's
 * ActivityStack, so that its logout (CloudAccountClient.logout) finishes them all.
 */
public class ActivityStackUtils {

    public static void addActivity(Activity activity) {
        ActivityStack.addActivity(activity);
    }

    public static void removeActivity(Activity activity) {
        ActivityStack.removeActivity(activity);
    }

    /**
     * Logs out (logout, session ended by the server): tokens and login status cleared, every live
     * activity finished, the login screen opened (AccountSdk.initManager).
     */
    public static void finishAllActivities() {
        AccountSdk.initManager(HomeApplication.getInstance());
    }

    public static void finishAll() {
        finishAllActivities();
    }

    /** True when an activity of {@code cls} has been created and not yet destroyed. */
    public static boolean isActivityInStack(Context context, Class<?> cls) {
        // Iterates while holding the ActivityStack class lock, which keeps out only changes made
        // under that same lock.
        synchronized (ActivityStack.class) {
            for (Activity activity : ActivityStack.getActivities()) {
                // The class must match exactly, so an instance of a subclass of cls does not
                // count.
                if (activity.getClass().equals(cls)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** True when an activity of {@code cls} is alive and not finishing. */
    public static boolean isActivityRunning(Context context, Class<?> cls) {
        synchronized (ActivityStack.class) {
            for (Activity activity : ActivityStack.getActivities()) {
                // Unlike isActivityInStack, this skips an activity that is already finishing but
                // not yet destroyed.
                if (activity.getClass().equals(cls) && !activity.isFinishing()) {
                    return true;
                }
            }
        }
        return false;
    }
}
