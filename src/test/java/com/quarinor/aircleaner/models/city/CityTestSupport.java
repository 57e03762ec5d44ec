package com.quarinor.aircleaner.models.city;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarinor.account.AccountConfig;
import com.quarinor.account.manager.TokenManager;
import com.quarinor.aircleaner.models.city.beans.CitysWeatherModel;
import com.quarinor.aircleaner.models.city.location.CityStore;
import com.quarinor.aircleaner.state.AirDataHolder;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import localserver.AccountPaths;
import localserver.LocalServer;

/** Shared steps of the city tests: a fresh process state, a signed-in user, waiting for replies. */
final class CityTestSupport {
    static final String PHONE = "13800000000";

    private CityTestSupport() {
    }

    /** Statics outlive a Robolectric test like they outlive nothing in a real process: drop them. */
    static void newProcess() {
        clearSingleton(CityStore.class);
        clearSingleton(TokenManager.class);
        CitysWeatherModel.getInstance().clear();
        CitysWeatherModel.getInstance().setLastAction(0);
        AirDataHolder.getInstance().getWeathers().clear();
        AirDataHolder.getInstance().setSelectedIndex(-1);
    }

    static void clearSingleton(Class<?> type) {
        try {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the local server with one account and stores its token where TokenManager reads it. */
    static void signIn() {
        LocalServer.start();
        AccountConfig.setContext(RuntimeEnvironment.getApplication());
        AccountPaths.addAccount(PHONE, "pw", "tester");
        String token = AccountPaths.signIn(PHONE)[0];
        RuntimeEnvironment.getApplication().getSharedPreferences("fx_token", Context.MODE_PRIVATE)
                .edit().putString("access_token", token).commit();
    }

    /** Idles the main looper until the condition holds (background threads and the server run meanwhile). */
    static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
