/*
 * Gathers the steps the city tests share so each one starts from a known state. newProcess drops
 * the singletons and cached weather that would otherwise carry over between Robolectric tests in
 * one JVM. signIn starts the local server and stores a token pair the way login does. The rest
 * build home and read its weather pages. The required order is newProcess, then signIn, then
 * startHome: signIn writes into the TokenManager and AccountPreferences instances that newProcess
 * has just cleared.
 */
package com.quarinor.aircleaner.models.city;

import static org.junit.Assert.assertTrue;
import static com.quarinor.aircleaner.models.message.MessageTestSupport.findText;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinor.MainLooper;
import com.quarinor.account.AccountConfig;
import com.quarinor.account.config.AccountPreferences;
import com.quarinor.account.manager.TokenManager;
import com.quarinor.aircleaner.HomeActivity;
import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.models.city.adapter.CityRecyclePagerAdapter;
import com.quarinor.aircleaner.models.city.beans.CitysWeatherModel;
import com.quarinor.aircleaner.models.city.location.CityStore;
import com.quarinor.aircleaner.models.weather.widget.CityPageView;
import com.quarinor.aircleaner.state.AirDataHolder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import localserver.AccountPaths;
import localserver.LocalServer;

/** Shared steps of the city tests: a fresh process state, a signed-in user, the home screen, waiting for replies. */
final class CityTestSupport {
    /**
     * This phone number is both the server account and the key its city list is read under, as in
     * WeatherPaths.userCitys(PHONE).
     */
    static final String PHONE = "13800000000";

    private CityTestSupport() {
    }

    /** Statics outlive a Robolectric test like they outlive nothing in a real process: drop them. */
    static void newProcess() {
        // Nulling the static instance makes the next getInstance call build a new object.
        clearSingleton(CityStore.class);
        clearSingleton(TokenManager.class);
        clearSingleton(AccountPreferences.class);
        // Cached city weather and the action marker are reset, so home cannot show an earlier
        // test's data.
        CitysWeatherModel.getInstance().clear();
        CitysWeatherModel.getInstance().setLastAction(0);
        AirDataHolder.getInstance().getWeathers().clear();
        // Home's weather cache is emptied and its selection set to -1.
        AirDataHolder.getInstance().setSelectedIndex(-1);
    }

    static void clearSingleton(Class<?> type) {
        try {
            // Each class must have a static field named exactly "instance"; a missing field fails
            // the test with an AssertionError instead of being skipped.
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            // The null target is allowed because the field is static.
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the local server with one account and stores its tokens as login does. */
    static void signIn() {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Location and storage are granted up front so home does not stop at permission prompts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AccountConfig.setContext(app);
        AccountPaths.addAccount(PHONE, "pw", "tester");
        // The server returns two tokens, saved as the first two arguments; "0" fills the remaining
        // two.
        String[] tokens = AccountPaths.signIn(PHONE);
        TokenManager.getInstance().saveTokens(tokens[0], tokens[1], "0", "0");
        // The username is what the app's requests identify the user by, so it must be PHONE.
        AccountPreferences.getInstance().setUsername(PHONE);
    }

    /** The home screen as login opens it. */
    static ActivityController<HomeActivity> startHome() {
        // A plain explicit intent without extras, the way login opens home.
        return Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup();
    }

    static ViewPager weatherPager(Activity home) {
        return home.findViewById(R.id.view_pager_weather);
    }

    static CityPageView weatherPage(Activity home, int page) {
        // getPageView may return null for a page that is not built yet; temperature turns that
        // into null.
        return ((CityRecyclePagerAdapter) weatherPager(home).getAdapter()).getPageView(page);
    }

    /** The temperature shown on the home's weather page, or null while the page is not built. */
    static String temperature(Activity home, int page) {
        CityPageView view = weatherPage(home, page);
        return view == null ? null : ((TextView) view.findViewById(R.id.tv_temprature)).getText().toString();
    }

    /** Types the query into a picker's search box and taps the result row that shows the city. */
    static void tapSearchResult(Activity picker, String query, String city) {
        ((EditText) picker.findViewById(R.id.sh)).setText(query);
        ListView results = picker.findViewById(R.id.search_result);
        // getView is called with a null convertView, so each index gets a fresh row to search for
        // the city text without any layout pass.
        for (int i = 0; i < results.getCount(); i++) {
            if (findText(results.getAdapter().getView(i, null, results), city) != null) {
                // The view is null; both position and id are i, which is all the picker's listener
                // is given here.
                results.performItemClick(null, i, i);
                return;
            }
        }
        // The failure names both the city and the query, so a wrong pinyin or a changed search is
        // easy to spot.
        throw new AssertionError(city + " is not among the results for " + query);
    }

    /** Idles the main looper until the condition holds (background threads and the server run meanwhile), ~20 s at most. */
    static void idleUntil(BooleanSupplier condition) {
        MainLooper.idleUntil(condition, Duration.ZERO);
    }
}
