/*
 * Robolectric tests of adding an air cat, run against local device-management and device server
 * paths. setUp signs in and makes the phone appear to be on a connected 2.4 GHz Wi-Fi network;
 * openOnboarding then walks from home's add button through the guide pages to the Wi-Fi screen,
 * and search submits the password and starts searching. The tests then bind a found device, meet a
 * refusal for a device another user owns, wait out a search that finds nothing, or come back from
 * mobile data onto Wi-Fi. Each next screen is built by hand from the intent the previous activity
 * recorded, because Robolectric records started activities without launching them.
 */
package com.quarinor.aircleaner.models.equipment;

import static com.quarinor.aircleaner.models.equipment.EquipmentTestSupport.FRIEND;
import static com.quarinor.aircleaner.models.equipment.EquipmentTestSupport.PHONE;
import static com.quarinor.aircleaner.models.equipment.EquipmentTestSupport.clickAction;
import static com.quarinor.aircleaner.models.equipment.EquipmentTestSupport.idleUntil;
import static com.quarinor.aircleaner.models.equipment.EquipmentTestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinor.MainLooper;
import com.quarinor.account.widget.TextField;
import com.quarinor.aircleaner.HomeActivity;
import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.common.views.TipDialog;
import com.quarinor.aircleaner.models.equipment.activity.DeviceAddActivity;
import com.quarinor.aircleaner.models.equipment.activity.OnboardingActivity;
import com.quarinor.aircleaner.models.equipment.fragment.AddGuideFragment;
import com.quarinor.aircleaner.models.equipment.fragment.OnboardingConnectFragment;
import com.quarinor.aircleaner.models.equipment.fragment.OnboardingDeviceSetFragment;
import com.quarinor.aircleaner.models.equipment.fragment.OnboardingResearchFragment;
import com.quarinor.aircleaner.models.equipment.fragment.OnboardingWifiSetFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

import localserver.DeviceManagePaths;
import localserver.DevicePaths;

/** A new air cat is found on the 2.4 GHz network and bound, from home's add button back to home. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAddTest {
    /**
     * The device's MAC, the key under which both server paths, the returning intent and the device
     * state hold it.
     */
    private static final String NEW_CAT = "C8934600CC03";

    @Before
    public void setUp() {
        EquipmentTestSupport.signIn();
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is made the active network for every test; findIsEnabledOnReturningConnectedToWifi
        // overrides this with mobile data.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("home-net");
        // 2412 MHz lies in the 2.4 GHz band, which is the network the Wi-Fi screen is expected to
        // show.
        shadowOf(wifi).setFrequency(2412);
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setConnectionInfo(wifi);
    }


    /** The last started activity of this class, or null (home's permission screen is passed over). */
    private static Intent nextStarted(Activity from, Class<?> expected) {
        Intent found = null;
        // Drains the whole queue of started intents and keeps the last match, so every earlier
        // start is consumed and a later call sees only newer ones.
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            // Intents without a component are skipped instead of being compared.
            if (intent.getComponent() != null && expected.getName().equals(intent.getComponent().getClassName())) {
                found = intent;
            }
        }
        return found;
    }

    /** Home's add button, the air cat row and its guide pages, up to the Wi-Fi screen. */
    private OnboardingActivity openOnboarding() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_add_device).performClick();
        DeviceAddActivity add = Robolectric.buildActivity(DeviceAddActivity.class,
                nextStarted(home, DeviceAddActivity.class)).setup().get();
        add.findViewById(R.id.device_add_aircat_layout).performClick();
        // The guide fragment arrives through a transaction, so the looper is idled until it is on
        // top before its views are read.
        idleUntil(() -> top(add) instanceof AddGuideFragment);
        ViewPager pages = top(add).getView().findViewById(R.id.device_add_guide_viewpage);
        // Switches to the second guide page before pressing the title bar's action, whose text
        // comes from the guide title button string.
        pages.setCurrentItem(1);
        clickAction(top(add).getView().findViewById(R.id.device_add_guide_title_bar),
                add.getString(R.string.device_add_guide_title_button));
        Intent intent = nextStarted(add, OnboardingActivity.class);
        // Fails here if the guide's action started no onboarding screen.
        assertNotNull(intent);
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, intent).setup().get();
        idleUntil(() -> top(onboarding) instanceof OnboardingWifiSetFragment);
        return onboarding;
    }

    /** The Wi-Fi screen shows the 2.4 GHz network; its button sends the password on and searches. */
    private void search(OnboardingActivity onboarding) {
        assertEquals("home-net", ((android.widget.TextView) onboarding.findViewById(R.id.onboard_wifi_set_wifi_name))
                .getText().toString());
        ((TextField) onboarding.findViewById(R.id.onboard_wifi_set_wifi_password)).setContent("secret");
        // The search arc animates for 30 s; its frames must not move the clock on their own.
        ShadowChoreographer.setPaused(true);
        onboarding.findViewById(R.id.onboard_wifi_set_find_btn).performClick();
        // The device list read by the tests lives in this fragment, so nothing continues until it
        // is on top.
        idleUntil(() -> top(onboarding) instanceof OnboardingDeviceSetFragment);
    }

    @Test
    public void addedCatIsBoundAndHomeOffersItsName() throws InterruptedException {
        DeviceManagePaths.addWaitingDevice(NEW_CAT, "AirCat", DeviceManagePaths.MODEL_CAT);
        OnboardingActivity onboarding = openOnboarding();
        search(onboarding);
        // mDNS reports on its own thread: the list changes only once the UI thread takes the report
        ListView found = top(onboarding).getView().findViewById(R.id.lv_equipments);
        // Polls in real time, up to 300 × 10 ms = 3 s, while the main looper has nothing queued;
        // each pass checks that list and adapter agree on their count, and the loop ends once the
        // report is queued.
        for (int i = 0; i < 300 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            assertEquals(found.getCount(), found.getAdapter().getCount());
            Thread.sleep(10);
        }
        // Checked once more after the loop, whichever way it ended.
        assertEquals(found.getCount(), found.getAdapter().getCount());
        // EasyLink sends on its own thread
        idleUntil(() -> "secret".equals(DeviceManagePaths.easyLinkCredentials()[1]));
        // the report waits for the frame the search arc asked for
        MainLooper.idleUntil(() -> found.getAdapter().getCount() == 1, Duration.ofMillis(20));
        // Frames are released only after exactly one device is listed; the click below picks row
        // 0, that device.
        ShadowChoreographer.setPaused(false);
        found.performItemClick(null, 0, 0);
        // the commit waits on a frame while the choreographer is held
        onboarding.getSupportFragmentManager().executePendingTransactions();
        idleUntil(() -> top(onboarding) instanceof OnboardingConnectFragment);
        // The state appears on the device server only once the connect screen has bound the cat,
        // and its owner must then be PHONE.
        idleUntil(() -> DevicePaths.deviceState(NEW_CAT) != null);
        assertEquals(PHONE, DevicePaths.deviceState(NEW_CAT).owner);

        // the success mark stays 3 s, then home opens with the device for its rename dialog
        Intent back = null;
        // Up to 100 rounds, each moving the clock 100 ms (10 s in all, past the 3 s mark) and
        // sleeping 20 ms of real time so background threads can post their results.
        for (int i = 0; i < 100 && back == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            back = nextStarted(onboarding, HomeActivity.class);
        }
        assertNotNull(back);
        assertEquals(NEW_CAT, back.getStringExtra("mac"));
        // The returning intent carries the new cat's MAC and a type of 2; building home from it is
        // what brings up the rename dialog checked below.
        assertEquals(2, back.getIntExtra("type", 0));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, back).setup().get();
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.et_content);
        // The suggested name is the app title string followed by the name the server gave the
        // device, here AirCat.
        assertEquals(home.getString(R.string.app_name_in_title) + "AirCat", name.getText().toString());
    }

    /** A cat another user owns is refused, naming that user; no retry offer follows the refusal. */
    @Test
    public void catOfAnotherUserIsRefusedWithoutARetryOffer() {
        // FRIEND already owns the cat while it is also waiting to be found, so binding it for the
        // signed-in user must be refused.
        DevicePaths.addDevice(FRIEND, NEW_CAT, "AirCat", DevicePaths.CAT);
        DeviceManagePaths.addWaitingDevice(NEW_CAT, "AirCat", DeviceManagePaths.MODEL_CAT);
        OnboardingActivity onboarding = openOnboarding();
        search(onboarding);
        ListView found = top(onboarding).getView().findViewById(R.id.lv_equipments);
        // the report waits for the frame the search arc asked for
        MainLooper.idleUntil(() -> found.getAdapter().getCount() == 1, Duration.ofMillis(20));
        ShadowChoreographer.setPaused(false);
        found.performItemClick(null, 0, 0);
        onboarding.getSupportFragmentManager().executePendingTransactions();
        // The refusal arrives after the click, so the looper is idled in 100 ms steps until a tip
        // dialog is the latest one.
        MainLooper.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof TipDialog, Duration.ofMillis(100));
        TextView refusal = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        // The dialog text is passed as the failure message, so a mismatch shows what the dialog
        // said.
        assertTrue(refusal.getText().toString(), refusal.getText().toString().contains("139****0002"));

        // Twenty more seconds of clock: a retry offer shown in that time would replace the tip
        // dialog as the latest one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipDialog);
        // The refusal leaves ownership with FRIEND.
        assertEquals(FRIEND, DevicePaths.deviceState(NEW_CAT).owner);
    }

    @Test
    public void nothingFoundOffersTheSearchTips() {
        OnboardingActivity onboarding = openOnboarding();
        search(onboarding);
        // No waiting device is added, so the search can only run out; the clock moves in 1 s steps
        // for at most 200 s, stopping once the research fragment is on top.
        for (int i = 0; i < 200 && !(top(onboarding) instanceof OnboardingResearchFragment); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Fails if those 200 s passed without the research fragment appearing.
        idleUntil(() -> top(onboarding) instanceof OnboardingResearchFragment);
    }

    /** Opened on mobile data, the user joins Wi-Fi in the settings and comes back: find is on again. */
    @Test
    public void findIsEnabledOnReturningConnectedToWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces setUp's Wi-Fi with mobile data before the screen is built.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // Built directly with an add_type extra instead of through home, keeping the controller so
        // the screen can be paused and resumed later.
        ActivityController<OnboardingActivity> controller = Robolectric.buildActivity(OnboardingActivity.class,
                new Intent().putExtra("add_type", 2)).setup();
        OnboardingActivity onboarding = controller.get();
        idleUntil(() -> top(onboarding) instanceof OnboardingWifiSetFragment);
        View find = onboarding.findViewById(R.id.onboard_wifi_set_find_btn);
        assertFalse(find.isEnabled());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Pausing and resuming stands for the return from the settings; afterwards both the Wi-Fi
        // name and the button must follow the new network.
        controller.pause().resume();
        assertEquals("home-net", ((android.widget.TextView) onboarding.findViewById(R.id.onboard_wifi_set_wifi_name))
                .getText().toString());
        assertTrue(find.isEnabled());
    }
}
