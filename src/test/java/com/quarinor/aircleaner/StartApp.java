/*
 * Runs the app's whole first-use flow as one Robolectric test and prints each screen instead of
 * asserting. The server is seeded with a city and a device for PHONE, then the splash opens. Each
 * later activity is built from the intent its predecessor started, so extras pass along as they
 * would on a device. print and collect turn the visible view tree into lines of text. The finally
 * block stops LocalServer even when a step throws; idle, sleep and idleUntil drive the main
 * looper.
 */
package com.quarinor.aircleaner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quarinor.MainLooper;
import com.quarinor.account.AccountConfig;
import com.quarinor.account.activities.AccountActivity;
import com.quarinor.account.fragments.AccountLoginFragment;
import com.quarinor.account.fragments.AccountRegisterFragment;
import com.quarinor.account.widget.TextField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.AccountPaths;
import localserver.DevicePaths;
import localserver.LocalServer;
import localserver.WeatherPaths;

/**
 * The app's start command (README): starts the local server, then the app from its launcher under
 * Robolectric; registers a user through the app, logs in and prints what each screen shows.
 * Not part of the test run: `mvn -B -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static final String PHONE = "13800000009";
    private static final String PASSWORD = "secret9";

    @Test
    public void start() {
        // LocalServer.start returns the address that is printed.
        System.out.println("local server: " + LocalServer.start());
        WeatherPaths.putCityWeather("北京", "101010100", "晴", 21, 25, 12, 48);
        WeatherPaths.setUserCitys(PHONE, java.util.Collections.singletonList("北京"));
        DevicePaths.addDevice(PHONE, "C8934600AA01", "客厅净化器", DevicePaths.CLEANER);
        try {
            SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
            idleUntil(() -> splash.findViewById(R.id.lay_guide).getVisibility() == View.VISIBLE);
            print("start (no ad stored: the guide of this version)", splash);
            // The button id comes from the account module's R, not this app's.
            splash.findViewById(com.quarinor.account.R.id.bt_go).performClick();

            // Building AccountActivity from the splash's started intent keeps whatever extras the
            // splash set.
            AccountActivity account = Robolectric.buildActivity(AccountActivity.class,
                    shadowOf(splash).getNextStartedActivity()).setup().get();
            print("login", account);
            account.findViewById(com.quarinor.account.R.id.bt_register).performClick();
            // Idling commits the fragment transaction the click started, so the find by tag below
            // can see the fragment.
            idle();
            View register = account.getSupportFragmentManager()
                    .findFragmentByTag(AccountRegisterFragment.class.getSimpleName()).getView();
            field(register, com.quarinor.account.R.id.tf_mobile).setContent(PHONE);
            // bt_extra inside the code field asks the server for a code, and the next line waits
            // until the server has recorded one.
            field(register, com.quarinor.account.R.id.tf_msg_code).findViewById(com.quarinor.account.R.id.bt_extra)
                    .performClick();
            idleUntil(() -> AccountPaths.verificationCode(PHONE) != null);
            field(register, com.quarinor.account.R.id.tf_msg_code).setContent(AccountPaths.verificationCode(PHONE));
            field(register, com.quarinor.account.R.id.tf_password).setContent(PASSWORD);
            field(register, com.quarinor.account.R.id.tf_password_again).setContent(PASSWORD);
            field(register, com.quarinor.account.R.id.tf_nickname).setContent("tester");
            print("register (filled in, code " + AccountPaths.verificationCode(PHONE) + " from the server)", account);
            register.findViewById(com.quarinor.account.R.id.bt_commit).performClick();
            // Registration counts as done only when the server holds the account and the register
            // fragment has been removed.
            idleUntil(() -> AccountPaths.account(PHONE) != null
                    && account.getSupportFragmentManager().findFragmentByTag(
                    AccountRegisterFragment.class.getSimpleName()) == null);

            View login = login(account);
            field(login, com.quarinor.account.R.id.tf_username).setContent(PHONE);
            field(login, com.quarinor.account.R.id.tf_password).setContent(PASSWORD);
            print("login (registered user)", account);
            login.findViewById(com.quarinor.account.R.id.bt_login).performClick();
            idleUntil(account::isFinishing);

            Intent next = shadowOf(account).getNextStartedActivity();
            // The flow ends here without the home screen when the login started nothing or
            // AccountConfig names no next activity.
            if (next == null || AccountConfig.getNextActivity() == null) {
                System.out.println("logged in; the home screen is not in the build");
                return;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> home = (Class<? extends Activity>) AccountConfig.getNextActivity();
            Activity homeActivity = Robolectric.buildActivity(home, next).setup().get();
            // 100 rounds of idling and 20 ms sleeps give about 2 s of real time for background
            // replies to post to the looper.
            for (int i = 0; i < 100; i++) {
                idle();
                sleep();
            }
            print("home", homeActivity);
        } finally {
            LocalServer.stop();
        }
    }

    /**
     * Login and register fragments are found by tags equal to their simple class names.
     */
    private static View login(FragmentActivity account) {
        return account.getSupportFragmentManager()
                .findFragmentByTag(AccountLoginFragment.class.getSimpleName()).getView();
    }

    private static TextField field(View root, int id) {
        return (TextField) root.findViewById(id);
    }

    /** Prints the texts of the screen's shown views, in layout order. */
    private static void print(String screen, Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + screen + " (" + activity.getClass().getSimpleName() + ")");
        for (String text : texts) {
            System.out.println("   " + text);
        }
    }

    /**
     * Walks depth-first, so the texts follow layout order; a view that is not VISIBLE is skipped
     * with its whole subtree.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty EditText shows its hint; any other TextView shows its text, and an empty
            // one is dropped below.
            CharSequence shown = text.getText().length() > 0 || !(view instanceof EditText)
                    ? text.getText() : text.getHint();
            // A password field with content prints as asterisks instead of its text.
            if (text.getTransformationMethod() instanceof PasswordTransformationMethod && text.length() > 0) {
                shown = "******";
            }
            if (shown != null && shown.toString().trim().length() > 0) {
                // Edit fields are wrapped in brackets, and newlines become spaces so each view
                // prints on one line.
                texts.add((view instanceof EditText ? "[" + shown + "]" : shown.toString()).replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // An interrupt becomes an AssertionError, which fails the run rather than going
            // unnoticed.
            throw new AssertionError(e);
        }
    }

    private static void idleUntil(BooleanSupplier condition) {
        MainLooper.idleUntil(condition, Duration.ZERO);
    }
}
