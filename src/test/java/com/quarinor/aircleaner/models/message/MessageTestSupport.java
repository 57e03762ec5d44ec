package com.quarinor.aircleaner.models.message;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarinor.account.AccountConfig;
import com.quarinor.account.manager.TokenManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import localserver.AccountPaths;
import localserver.LocalServer;

/** Shared steps of the message and timer-task tests: a signed-in user, waiting for replies, finding views. */
public final class MessageTestSupport {
    public static final String PHONE = "13900000000";

    private MessageTestSupport() {
    }

    /** Starts the local server with one account and stores its token where TokenManager reads it. */
    public static void signIn() {
        try {
            Field field = TokenManager.class.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        LocalServer.start();
        AccountConfig.setContext(RuntimeEnvironment.getApplication());
        AccountPaths.addAccount(PHONE, "pw", "tester");
        String token = AccountPaths.signIn(PHONE)[0];
        RuntimeEnvironment.getApplication().getSharedPreferences("fx_token", Context.MODE_PRIVATE)
                .edit().putString("access_token", token).commit();
    }

    /** Idles the main looper until the condition holds (background threads and the server run meanwhile). */
    public static void idleUntil(BooleanSupplier condition) {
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

    /** The first TextView under view showing exactly text, or null. */
    public static View findText(View view, String text) {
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
