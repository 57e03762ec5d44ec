/*
 * Shared setup and UI helpers for the equipment tests. signIn starts the local server and clears
 * static singletons and the device cache, so a test run in the same JVM after another starts from
 * no account and no devices. It then registers two accounts and stores PHONE's tokens. The other
 * helpers wait on the main looper, find the visible top fragment, confirm the latest dialog,
 * compare the latest toast, and click a title bar's text action or a list row.
 */
package com.quarinor.aircleaner.models.equipment;

import static org.robolectric.Shadows.shadowOf;
import static com.quarinor.aircleaner.models.message.MessageTestSupport.findText;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.quarinor.MainLooper;
import com.quarinor.account.AccountConfig;
import com.quarinor.account.config.AccountPreferences;
import com.quarinor.account.manager.TokenManager;
import com.quarinor.aircleaner.models.equipment.store.DeviceListCache;
import com.quarinor.library.widget.TitleBar;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import localserver.AccountPaths;
import localserver.LocalServer;

/** Sign-in against the local server and looper helpers shared by the device tests. */
public final class EquipmentTestSupport {
    /**
     * PHONE is the signed-in user. FRIEND exists so that shares and foreign cats have a second
     * owner.
     */
    public static final String PHONE = "13800000001";
    public static final String FRIEND = "13900000002";

    private EquipmentTestSupport() {
    }

    /** A fresh process signed in as PHONE; FRIEND has an account too. */
    public static void signIn() {
        LocalServer.start();
        // Nulls each class's private static "instance", so no TokenManager or AccountPreferences
        // object from an earlier test survives into this one.
        for (Class<?> type : new Class<?>[] {TokenManager.class, AccountPreferences.class}) {
            try {
                Field field = type.getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                // A missing field fails the test at once instead of letting it run on stale
                // account state.
                throw new AssertionError(e);
            }
        }
        // Empties the cached device list, so screens fetch devices from the server again.
        DeviceListCache.getInstance().updateDevices(null, null);
        // A bound (ButterKnife) click an earlier test made last re-enables clicks by a post that was
        // dropped with that test's looper; without this the first bound click here would be swallowed.
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The account code gets the application context before TokenManager and AccountPreferences
        // are used below.
        AccountConfig.setContext(RuntimeEnvironment.getApplication());
        AccountPaths.addAccount(PHONE, "pw", "tester");
        AccountPaths.addAccount(FRIEND, "pw", "friend");
        // signIn returns two tokens; they are stored in order as the first two arguments of
        // saveTokens.
        String[] tokens = AccountPaths.signIn(PHONE);
        TokenManager.getInstance().saveTokens(tokens[0], tokens[1], "0", "0");
        // The stored username is PHONE, the number the share test cannot share with.
        AccountPreferences.getInstance().setUsername(PHONE);
    }

    static void idleUntil(BooleanSupplier condition) {
        // Every wait in the equipment tests goes through here with Duration.ZERO; FilterInfoTest
        // calls MainLooper directly where it needs a longer bound.
        MainLooper.idleUntil(condition, Duration.ZERO);
    }

    /** The fragment on top of the activity's back stack (the last one added and visible). */
    public static Fragment top(FragmentActivity activity) {
        // The last match in getFragments order wins. Null entries and hidden or detached fragments
        // are skipped, and the result is null when no fragment qualifies.
        Fragment last = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isAdded() && !f.isHidden()) {
                last = f;
            }
        }
        return last;
    }

    /** Confirms the dialog shown last (ConfirmDialog's or TipDialog's sure button). */
    static void confirmDialog() {
        // getLatestDialog gives the most recent dialog; if none was shown it is null and this
        // throws.
        ShadowDialog.getLatestDialog().findViewById(com.quarinor.aircleaner.R.id.bt_sure).performClick();
    }

    static boolean toastIs(int res) {
        // When no toast was shown, the latest text is null and the comparison is false.
        return RuntimeEnvironment.getApplication().getString(res).equals(ShadowToast.getTextOfLatestToast());
    }

    /** Clicks the title bar's text action. */
    public static void clickAction(TitleBar bar, String text) {
        // findText searches the title bar for a view showing the text; null means no such action.
        View action = findText(bar, text);
        if (action == null) {
            throw new AssertionError("no action " + text);
        }
        action.performClick();
    }

    /** Clicks a list row: the swipe list puts the click on the row content inside its menu layout. */
    public static void clickRow(View row) {
        if (!clickFirstClickable(row)) {
            throw new AssertionError("row not clickable");
        }
    }

    /**
     * Returns performClick's result for the first view in depth-first child order that has a click
     * listener, or false when none in the tree has one.
     */
    private static boolean clickFirstClickable(View view) {
        if (view.hasOnClickListeners()) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickFirstClickable(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }
}
