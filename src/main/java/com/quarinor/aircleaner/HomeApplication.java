package com.quarinor.aircleaner;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.quarinor.aircleaner.common.utils.ActivityStackUtils;

/**
 * The app's Application: a global Context for helpers, and the register of live activities
 * (ActivityStackUtils).
 */
public class HomeApplication extends Application {

    private static HomeApplication instance;

    public static HomeApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityStackUtils.addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityStackUtils.removeActivity(activity);
            }
        });
    }
}
