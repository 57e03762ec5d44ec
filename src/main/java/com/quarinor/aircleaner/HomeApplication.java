package com.quarinor.aircleaner;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.quarinor.account.AccountConfig;
import com.quarinor.aircleaner.common.http.api.ServiceMessageApi;
import com.quarinor.aircleaner.common.utils.ActivityStackUtils;
import com.umeng.message.PushAgent;

import java.util.Locale;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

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
        // A process brought back on a later screen runs no launcher: the account module's
        // singletons read their preferences through this context.
        AccountConfig.setContext(this);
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

    /**
     * Tells the push service whether this install wants pushes (true after start, false on log
     * out): this device's push id, its locale and status "1"/"0".
     */
    public void uploadAppPushInfo(boolean isOpen) {
        ServiceMessageApi.INSTANCE.uploadAppInfo(PushAgent.getInstance(this).getRegistrationId(),
                Locale.getDefault().toString(), isOpen ? "1" : "0", new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object value) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.w("HomeApplication", "uploadAppPushInfo failed", e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
